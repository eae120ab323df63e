package com.sdk.douyou;

import com.sdk.douyou.bean.OrderInfoBean;

/**
 * Implemented by the game and handed to DouYou.init: login, results and pay results.
 */
public interface GameCallback {
    void enter(String uid, String token);

    void onResult(int code, String msg);

    void onPayResult(int code, OrderInfoBean order);
}
