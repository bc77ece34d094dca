package com.miratec.xhqapp.data;

import java.util.List;

/**
 * ginfo and reg1.reg are parallel lists: entry i of each describes the same spec.
 */
public class InventoryEntity {
    private List<GinfoEntity> ginfo;
    private Reg1Entity reg1;

    public List<GinfoEntity> getGinfo() {
        return ginfo;
    }

    public Reg1Entity getReg1() {
        return reg1;
    }

    public static class GinfoEntity {
        private double price;
        /**
         * Stock of this spec.
         */
        private int num;
        private int sort_id;

        public double getPrice() {
            return price;
        }

        public int getNum() {
            return num;
        }

        public int getSort_id() {
            return sort_id;
        }
    }

    public static class Reg1Entity {
        private List<String> reg;

        public List<String> getReg() {
            return reg;
        }
    }
}
