/*
 * Enum of numeric error codes from 8000101 to 8000103; each constant stores its code and returns
 * it through ErrorCode.getCode.
 */
package com.mellanix.baize.service.exception;

import com.mellanix.baize.common.exception.ErrorCode;

public enum BizErrorCode implements ErrorCode {
    TEST_CONNECTION_ERROR(8000101),
    GET_CONNECTION_ERROR(8000102),
    CONNECTION_NOT_CONNECTED(8000103),
    ;

    private int code;

    @Override
    public int getCode() {
        return code;
    }

    BizErrorCode(int code){
        this.code = code;
    }
}
