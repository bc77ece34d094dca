/*
 * Holds one order with its goods lines, delivery address, chosen cards and reward-point choices,
 * and derives the money figures from the lines. getGoodsTotalPrice multiplies num by price on each
 * CartdataEntity and sums; getActualTotalPrice starts from that sum and subtracts each card whose
 * id is set, parsing the card amounts from strings at that moment; getGoodsCount adds the num
 * values. Card id and card amount are set separately, so a card counts only once both are
 * non-empty. AddressEntity can be built by the app without an id and formats itself with
 * getFullAddress.
 */
package com.miratec.xhqapp.data;

import java.util.List;

/**
 * An order, either from the server's order list or built on the app side from the cart or a goods
 * detail. It travels between screens as Gson JSON, so every value a later screen reads is a field.
 */
public class OrderEntity {
    /**
     * orderid can be set after creation, while id has no setter, so id comes only from parsed
     * JSON.
     */
    private String id;
    private String orderid;
    private String pay_status;
    private String order_status;
    private String express_url;
    private boolean refund;
    private boolean show;
    /**
     * Set by the caller or the reply; nothing here recomputes it from cartdata, so it can differ
     * from getGoodsTotalPrice.
     */
    private String totalprice;
    /**
     * May be null; all three totals then give 0.
     */
    private List<CartdataEntity> cartdata;
    private AddressEntity address;
    /**
     * Kept as a string and added by no total here; getActualTotalPrice leaves it out.
     */
    private String postage;
    private String order_remark;
    /**
     * Id of the card chosen for the whole order, "" for none.
     */
    private String order_card;
    /**
     * Amount of the order card as a decimal string. It counts only while order_card is non-empty,
     * and it has no getter, so getActualTotalPrice is its only reader here; a non-numeric value
     * makes that method throw NumberFormatException.
     */
    private String cardPrice;
    private String cardTitle;
    /**
     * Must hold a number: the order preview footer parses it on every bind.
     */
    private String rewardPoint = "0";
    private boolean rewardPointChecked;
    private double rewardPointForCommit;
    private boolean fromOrderPreviewPage;

    public String getId() {
        return id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getExpress_url() {
        return express_url;
    }

    public boolean isRefund() {
        return refund;
    }

    public boolean isShow() {
        return show;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public List<CartdataEntity> getCartdata() {
        return cartdata;
    }

    public void setCartdata(List<CartdataEntity> cartdata) {
        this.cartdata = cartdata;
    }

    public AddressEntity getAddress() {
        return address;
    }

    public void setAddress(AddressEntity address) {
        this.address = address;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getOrder_remark() {
        return order_remark;
    }

    public void setOrder_remark(String order_remark) {
        this.order_remark = order_remark;
    }

    public String getOrder_card() {
        return order_card;
    }

    public void setOrder_card(String order_card) {
        this.order_card = order_card;
    }

    public void setCardPrice(String cardPrice) {
        this.cardPrice = cardPrice;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(String rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public boolean isRewardPointChecked() {
        return rewardPointChecked;
    }

    public void setRewardPointChecked(boolean rewardPointChecked) {
        this.rewardPointChecked = rewardPointChecked;
    }

    public double getRewardPointForCommit() {
        return rewardPointForCommit;
    }

    public void setRewardPointForCommit(double rewardPointForCommit) {
        this.rewardPointForCommit = rewardPointForCommit;
    }

    public boolean isFromOrderPreviewPage() {
        return fromOrderPreviewPage;
    }

    public void setFromOrderPreviewPage(boolean fromOrderPreviewPage) {
        this.fromOrderPreviewPage = fromOrderPreviewPage;
    }

    /**
     * Sum of num × price over the lines.
     */
    public double getGoodsTotalPrice() {
        double total = 0;
        if (cartdata != null) {
            for (CartdataEntity entity : cartdata) {
                // An int times a double gives a double. For example, lines of 2 × 9.5 and 1 × 20
                // give 39.0.
                total += entity.getNum() * entity.getPrice();
            }
        }
        return total;
    }

    /**
     * The goods total less the chosen cards: each line's card (set with its code_id) and the order
     * card. Reward points are not taken off here.
     */
    public double getActualTotalPrice() {
        double total = getGoodsTotalPrice();
        if (cartdata != null) {
            for (CartdataEntity entity : cartdata) {
                // Reads the line's private cardPrice directly, since it has no getter. A line that
                // has a cardPrice but an empty code_id is skipped, and each line subtracts its
                // card once, whatever its num.
                if (!isEmpty(entity.getCode_id()) && !isEmpty(entity.cardPrice)) {
                    total -= Double.parseDouble(entity.cardPrice);
                }
            }
        }
        // Example: goods total 39.0, one line with code_id "7" and cardPrice "5", and order_card
        // "3" with cardPrice "4" give 30.0. Nothing clamps the result, so cards worth more than
        // the goods give a negative total.
        if (!isEmpty(order_card) && !isEmpty(cardPrice)) {
            total -= Double.parseDouble(cardPrice);
        }
        return total;
    }

    /**
     * Number of pieces over all lines.
     */
    public int getGoodsCount() {
        int count = 0;
        if (cartdata != null) {
            for (CartdataEntity entity : cartdata) {
                // For example, nums 2 and 1 give 3; a line with num 0 adds nothing.
                count += entity.getNum();
            }
        }
        return count;
    }

    /**
     * Null and "" both count as no card, matching the "" that code_id and order_card use for none.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * One order line: goods identity, quantity and unit price for the totals, spec fields and an
     * optional line card. Every field has a setter, and every field except cardPrice has a getter.
     */
    public static class CartdataEntity {
        /**
         * Goods id.
         */
        private String id;
        private String name;
        /**
         * Multiplied by price in getGoodsTotalPrice and summed in getGoodsCount; nothing checks
         * that it is positive.
         */
        private int num;
        private double price;
        /**
         * sort_id of the chosen spec, an integer string.
         */
        private String sortNum;
        private String reg;
        private String code;
        /**
         * An integer string.
         */
        private String custom;
        private String image;
        /**
         * Id of the goods card chosen for this line, "" for none.
         */
        private String code_id;
        /**
         * Decimal string of this line's card amount; getActualTotalPrice reads it directly and
         * subtracts it only while code_id is non-empty.
         */
        private String cardPrice;
        private String cardTitle;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getSortNum() {
            return sortNum;
        }

        public void setSortNum(String sortNum) {
            this.sortNum = sortNum;
        }

        public String getReg() {
            return reg;
        }

        public void setReg(String reg) {
            this.reg = reg;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCustom() {
            return custom;
        }

        public void setCustom(String custom) {
            this.custom = custom;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getCode_id() {
            return code_id;
        }

        public void setCode_id(String code_id) {
            this.code_id = code_id;
        }

        public void setCardPrice(String cardPrice) {
            this.cardPrice = cardPrice;
        }

        public String getCardTitle() {
            return cardTitle;
        }

        public void setCardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
        }
    }

    /**
     * A delivery address, either parsed with its server id or made on the app side through the
     * seven-argument constructor.
     */
    public static class AddressEntity {
        /**
         * Only an address with an id exists on the server.
         */
        private String id;
        private String nickname;
        private String username;
        private String phone;
        private String province;
        private String city;
        private String county;
        private String address;
        private String postcode;
        /**
         * "1" for the default address.
         */
        private String is_default;

        /**
         * Needed because declaring the other constructor removes the implicit one, and Gson uses a
         * no-argument constructor when one exists.
         */
        public AddressEntity() {
        }

        /**
         * Leaves id, postcode and is_default null, so the result is an address not yet on the
         * server.
         */
        public AddressEntity(String nickname, String username, String phone, String province, String city,
                             String county, String address) {
            this.nickname = nickname;
            this.username = username;
            this.phone = phone;
            this.province = province;
            this.city = city;
            this.county = county;
            this.address = address;
        }

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPostcode() {
            return postcode;
        }

        public void setPostcode(String postcode) {
            this.postcode = postcode;
        }

        public String getIs_default() {
            return is_default;
        }

        /**
         * Province, city, county and the detail address, space separated; empty parts are left
         * out.
         */
        public String getFullAddress() {
            StringBuilder builder = new StringBuilder();
            // Example: province "A", city "", county null and address "B 12" give "A B 12"; all
            // four empty give "".
            for (String part : new String[]{province, city, county, address}) {
                if (!isEmpty(part)) {
                    // The space goes before each kept part except the first, so skipped parts
                    // leave no leading or doubled spaces.
                    if (builder.length() > 0) {
                        builder.append(' ');
                    }
                    builder.append(part);
                }
            }
            return builder.toString();
        }
    }
}
