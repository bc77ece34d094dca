/*
 * Holds the team's sales total as a double, 0 when absent.
 */
package com.miratec.xhqapp.data;

/**
 * Reply of get_team_sales.
 */
public class TeamSalesEntity {
    private double total;

    public double getTotal() {
        return total;
    }
}
