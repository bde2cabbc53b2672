package com.mellanix.baize.core.plugin;

import com.mellanix.baize.core.entity.Connection;
import com.mellanix.baize.core.jdbc.ConnectionException;

/**
 * Keeps one connection per session.
 */
public interface ConnectionPool {

    /**
     * The session's connection, opened on first use.
     */
    Connection getConnection(ConnectionSession session) throws ConnectionException;

    /**
     * Closes the session's connection.
     */
    void releaseConnection(ConnectionSession session) throws ConnectionException;
}
