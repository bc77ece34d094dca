/*
 * A write-only order line: it has setters only and is read only when serialized.
 */
package com.miratec.xhqapp.data;

/**
 * One order line of the add_order body. code_id stays out of the JSON while it is null.
 */
public class PostGoodsEntity {
    /**
     * id, custom and sortNum are numbers here, while OrderEntity.CartdataEntity keeps them as
     * strings, so copying a line needs parsing; primitives never set go out as 0.
     */
    private long id;
    private String code;
    private int custom;
    private String name;
    private int num;
    private double price;
    private String reg;
    private String code_id;
    private int sortNum;

    public void setId(long id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCustom(int custom) {
        this.custom = custom;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public void setCode_id(String code_id) {
        this.code_id = code_id;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }
}
