package com.mellanix.baize.core.jdbc;

/**
 * A connection to a data source could not be had or used; the cause is the driver's error.
 */
public class ConnectionException extends Exception {

    /**
     * Checked, so callers of connect and testConnection must handle it.
     */
    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
