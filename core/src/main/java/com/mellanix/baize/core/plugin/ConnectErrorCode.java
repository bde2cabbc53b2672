/*
 * Error codes for running statements on a data source and for getting its connections, each
 * carrying a fixed number through ErrorCode.
 */
package com.mellanix.baize.core.plugin;

import com.mellanix.baize.common.exception.ErrorCode;

public enum ConnectErrorCode implements ErrorCode {
    EXECUTE_ERROR(8000201),
    CONNECTION_GET_ERROR(8000202),
    ;

    private final int code;

    ConnectErrorCode(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
