/*
 * Holds a status and a message plus a nested Data that carries a billId.
 */
package com.solvario.peacemetro.model.bean;

public class ExchangeResponse {
    private String status;
    private String message;
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null until filled, so check it before calling getBillId.
     */
    public Data getData() {
        return data;
    }

    public static class Data {
        private String billId;

        public String getBillId() {
            return billId;
        }
    }
}
