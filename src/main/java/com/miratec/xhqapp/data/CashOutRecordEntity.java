/*
 * Gson model of one withdrawal row: id, time, status and amount, each kept as the server's text.
 */
package com.miratec.xhqapp.data;

/**
 * A row of tx_record (withdrawals).
 */
public class CashOutRecordEntity {
    private String id;
    private String time;
    private String status;
    private String price;

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }
}
