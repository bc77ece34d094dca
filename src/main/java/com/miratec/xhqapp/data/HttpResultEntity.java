package com.miratec.xhqapp.data;

/**
 * Envelope of every AppService reply: status 1 means success and data holds the payload,
 * otherwise error_response tells why.
 */
public class HttpResultEntity<T> {
    private int status;
    private T data;
    private ErrorResponseEntity error_response;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public ErrorResponseEntity getError_response() {
        return error_response;
    }

    public static class ErrorResponseEntity {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
