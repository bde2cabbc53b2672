/*
 * An unchecked exception that carries an ErrorCode beside its message; callers that give only a
 * message get the generic server error code.
 */
package com.mellanix.baize.common.exception;

/**
 * Business failure raised by the service layer, with its error code.
 */
public class ServiceException extends RuntimeException {

    private final ErrorCode errorCode;

    public ServiceException(String message) {
        this(ErrorCode.SERVER_ERROR, message);
    }

    public ServiceException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Takes the cause's message as its own, so cause must not be null, and a cause without a
     * message leaves this one null.
     */
    public ServiceException(ErrorCode errorCode, Throwable cause) {
        super(cause.getMessage(), cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
