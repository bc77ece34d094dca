/*
 * Holds the refund progress list from get_refund_info plus a free-text expressInfo that the app
 * sets afterwards; only expressInfo has a setter.
 */
package com.miratec.xhqapp.data;

import java.util.List;

/**
 * Reply of get_refund_info. expressInfo is filled on the app side from get_refund_express.
 */
public class OrderReturnDetailEntity {
    /**
     * Each entry is one step with its type, status and time; nothing here sorts them, so they stay
     * in reply order.
     */
    private List<ListEntity> list;
    private String expressInfo;

    public List<ListEntity> getList() {
        return list;
    }

    public String getExpressInfo() {
        return expressInfo;
    }

    public void setExpressInfo(String expressInfo) {
        this.expressInfo = expressInfo;
    }

    public static class ListEntity {
        private String type;
        private String status;
        /**
         * Epoch seconds.
         */
        private String time;

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }
}
