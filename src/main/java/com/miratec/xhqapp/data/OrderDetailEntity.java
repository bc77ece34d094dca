/*
 * Holds one order as AppClient.fetchOrderDetail delivers it: status strings, receiver name, phone
 * and address parts, goods lines and the cards applied. The nested CartdataEntity and CardEntity
 * rows carry prices as strings, unlike OrderEntity's lines, so a reader parses them before any
 * arithmetic.
 */
package com.miratec.xhqapp.data;

import java.util.List;

/**
 * Reply of order_detail. The county of the address comes as "country".
 */
public class OrderDetailEntity {
    private String orderid;
    private String pay_status;
    private String order_status;
    private String nickname;
    private String phone;
    private String province;
    private String city;
    private String country;
    private String address;
    private List<CartdataEntity> cartdata;
    private List<CardEntity> card;
    /**
     * Any JSON value.
     */
    private Object order_remark;
    private String time;

    public String getOrderid() {
        return orderid;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public List<CartdataEntity> getCartdata() {
        return cartdata;
    }

    public List<CardEntity> getCard() {
        return card;
    }

    public Object getOrder_remark() {
        return order_remark;
    }

    public String getTime() {
        return time;
    }

    public static class CartdataEntity {
        private String image;
        private String name;
        private String reg;
        private String price;
        /**
         * Unlike price, num is already an int; Gson leaves it 0 when the key is missing.
         */
        private int num;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getReg() {
            return reg;
        }

        public String getPrice() {
            return price;
        }

        public int getNum() {
            return num;
        }
    }

    public static class CardEntity {
        private String title;
        private String discount_price;

        public String getTitle() {
            return title;
        }

        public String getDiscount_price() {
            return discount_price;
        }
    }
}
