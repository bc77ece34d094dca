package com.miratec.xhqapp;

/**
 * Envelope of a server reply: status 1 means success. data is left untyped, so callers get it back
 * as JSON through AppClient.fetchData.
 */
public class ResponseData {
    private int status;
    private Object data;
    private ErrorResponseEntity error_response;

    public int getStatus() {
        return status;
    }

    public Object getData() {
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
