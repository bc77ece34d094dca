package com.miratec.xhqapp.data;

/**
 * A row of jifen_detail; time is in epoch seconds, mark the sign shown before jifen.
 */
public class PointDetailEntity {
    private String name;
    private String time;
    private String mark;
    private String jifen;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getMark() {
        return mark;
    }

    public String getJifen() {
        return jifen;
    }
}
