/*
 * Enum of service numeric error codes; each constant hands its code to the constructor, which
 * stores it for getCode. The codes are not sequential: 10002, 10003, 10100, 10101, 10200.
 */
package com.mellanix.baize.service.exception;

import com.mellanix.baize.common.exception.ErrorCode;

public enum ServiceErrorCode implements ErrorCode {

    DIR_IS_NOT_EMPTY(10200),
    UN_SUPPORT_CONNECTOR_TYPE(10002),
    ACTION_NOT_SUPPORT(10003),
    DATA_ERROR(10100),
    EXPORT_TASK_ERROR(10101),
    ;

    private int code;

    ServiceErrorCode(int code){
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
