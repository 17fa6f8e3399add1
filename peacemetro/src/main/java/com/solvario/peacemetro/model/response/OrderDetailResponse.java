/*
 * Holds an order answer as a code and a nested Data. Data carries ten strings (contact, address
 * and zip code fields, times, status, express code and number, comment) plus one Goods. Both
 * nested classes are static and offer getters only, so nothing here derives or checks a value.
 */
package com.solvario.peacemetro.model.response;

public class OrderDetailResponse {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Null until filled, so check getGoods() before reading its fields.
         */
        private Goods goods;
        private String name;
        private String phone;
        private String address;
        private String zipCode;
        /**
         * createdTime and shipTime are plain text; no date parsing happens in this class.
         */
        private String createdTime;
        private String status;
        private String expressCode;
        private String expressNum;
        private String comment;
        private String shipTime;

        public Goods getGoods() {
            return goods;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getStatus() {
            return status;
        }

        public String getExpressCode() {
            return expressCode;
        }

        public String getExpressNum() {
            return expressNum;
        }

        public String getComment() {
            return comment;
        }

        public String getShipTime() {
            return shipTime;
        }
    }

    public static class Goods {
        private String image;
        private String name;
        /**
         * The only int here; it reads 0 when unset, while price stays a String and is null when
         * unset.
         */
        private int point;
        private String price;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public int getPoint() {
            return point;
        }

        public String getPrice() {
            return price;
        }
    }
}
