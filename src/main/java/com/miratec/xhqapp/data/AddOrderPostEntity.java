/*
 * Write-only holder that a JSON serializer turns into the add_order body; it has only setters, one
 * per field.
 */
package com.miratec.xhqapp.data;

import java.util.List;
import java.util.Map;

/**
 * JSON body of add_order. jifen and note stay out of the JSON unless they are set.
 */
public class AddOrderPostEntity {
    private String address;
    private int user_id;
    private List<PostGoodsEntity> cartdata;
    private List<Map<String, String>> userData;
    /**
     * The boxed Double stays null until setJifen runs, which is what keeps the key out; user_id
     * and totalprice are primitives and always go out, as 0 when unset.
     */
    private Double jifen;
    private double totalprice;
    private String note;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setCartdata(List<PostGoodsEntity> cartdata) {
        this.cartdata = cartdata;
    }

    public void setUserData(List<Map<String, String>> userData) {
        this.userData = userData;
    }

    public void setJifen(double jifen) {
        this.jifen = jifen;
    }

    public void setTotalprice(double totalprice) {
        this.totalprice = totalprice;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
