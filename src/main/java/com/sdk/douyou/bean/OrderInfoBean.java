/*
 * Holds one pending order: its id and a changeable count of checks. DouYou stores it as JSON under
 * the keys "xxx" and "checkTimes".
 */
package com.sdk.douyou.bean;

/**
 * A pending order: its id and how many checks it has left.
 */
public class OrderInfoBean {
    private String orderId;
    private int checkTimes;

    public OrderInfoBean(String orderId, int checkTimes) {
        this.orderId = orderId;
        this.checkTimes = checkTimes;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getCheckTimes() {
        return checkTimes;
    }

    public void setCheckTimes(int checkTimes) {
        this.checkTimes = checkTimes;
    }

    @Override
    public String toString() {
        return "OrderInfoBean{orderId='" + orderId + "', checkTimes=" + checkTimes + "}";
    }
}
