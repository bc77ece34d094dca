/*
 * Gson model for a reply envelope: status plus error_response, whose "msg" key maps to the nested
 * MsgX object, so the text is reached through getError_response().getMsgX().getMsg(). Any level is
 * null when its key is absent.
 */
package com.miratec.xhqapp;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope shape whose error_response.msg is itself an object {"msg": "..."}.
 */
public class ResponseData2 {
    private int status;
    private ErrorResponseEntity error_response;

    public int getStatus() {
        return status;
    }

    public ErrorResponseEntity getError_response() {
        return error_response;
    }

    public static class ErrorResponseEntity {
        @SerializedName("msg")
        private MsgX msgX;

        public MsgX getMsgX() {
            return msgX;
        }

        public static class MsgX {
            private String msg;

            public String getMsg() {
                return msg;
            }
        }
    }
}
