package com.mellanix.baize.core.entity;

import com.mellanix.baize.core.plugin.ConnectionSession;

/**
 * A live connection of a data source that runs statements for a session.
 */
public interface Connection {

    /**
     * Runs one statement. A query gives an {@link IterableTableExecuteResult}, a change an
     * {@link UpdateExecuteResult}; a statement the database refuses gives a FAILED result with
     * the database's message.
     */
    ExecuteResult execute(ConnectionSession session, String content);
}
