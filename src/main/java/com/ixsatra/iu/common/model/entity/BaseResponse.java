/*
 * Holds a server reply's code, message and typed data. isSuccess treats code 0 as success and any
 * other code as failure.
 */
package com.ixsatra.iu.common.model.entity;

public class BaseResponse<T> extends BaseEntity {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
