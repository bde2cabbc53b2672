package com.mellanix.baize.common.exception;

/**
 * An error code that a {@link ServiceException} carries.
 */
public interface ErrorCode {

    /**
     * Any failure without a more specific code.
     */
    ErrorCode SERVER_ERROR = () -> 500;

    /**
     * Numeric value of the code, e.g. 500 for SERVER_ERROR.
     */
    int getCode();
}
