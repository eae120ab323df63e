package com.sdk.douyou.bean;

/**
 * A pending order: its id (xxx) and how many checks it has left.
 */
public class OrderInfoBean {
    private String xxx;
    private int checkTimes;

    public OrderInfoBean(String xxx, int checkTimes) {
        this.xxx = xxx;
        this.checkTimes = checkTimes;
    }

    public String getXxx() {
        return xxx;
    }

    public int getCheckTimes() {
        return checkTimes;
    }

    public void setCheckTimes(int checkTimes) {
        this.checkTimes = checkTimes;
    }

    @Override
    public String toString() {
        return "OrderInfoBean{xxx='" + xxx + "', checkTimes=" + checkTimes + "}";
    }
}
