/*
 * Holds the SDK's process-wide state in one lazily created instance: the host Activity, the
 * signed-in player, the game's callbacks and the ad id, all set by init before other calls use
 * them. It keeps pending orders as a JSON array in SharedPreferences through SpUtil. getOrders
 * parses that array, while setOrders and removeOrderById each read the whole list, change it and
 * write it all back through saveOrders. Float-ball calls go to DYFloatViewManager and
 * DouYouManage, and result calls go straight to the game's GameCallback.
 */
package com.sdk.douyou;

import android.app.Activity;

import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.ball.DYFloatViewManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry point: the game hands it its Activity and callbacks through init, and the
 * sign-in flow sets loginSuccessBean before calling DouYouManage.enterBefore().
 */
public class DouYou {
    private static DouYou instance;

    /**
     * SpUtil reads preferences through this Activity, so storing orders needs init to have run
     * first.
     */
    public Activity context;
    public LoginSuccessBean loginSuccessBean;
    public GameCallback gameCallback;
    public GameHomeCallback gameHomeCallback;
    public boolean toSetpremission;
    private String adId;

    public static DouYou getInstance() {
        if (instance == null) {
            instance = new DouYou();
        }
        return instance;
    }

    /**
     * The fields are set before ballGetConfig runs, so anything that call reaches through
     * getInstance already sees them.
     */
    public void init(Activity activity, String adId, GameCallback gameCallback, GameHomeCallback gameHomeCallback) {
        this.context = activity;
        this.adId = adId;
        this.gameCallback = gameCallback;
        this.gameHomeCallback = gameHomeCallback;
        DouYouManage.getInstance().ballGetConfig();
    }

    public String getAdId() {
        return adId;
    }

    public void showFloatBall(Activity activity) {
        DYFloatViewManager.getInstance(activity).showFloatView();
        // The personal page reads the user info that this request fills in.
        if (loginSuccessBean != null) {
            DouYouManage.getInstance().ballGetUserInfo();
        }
    }

    public void hideFloatBall() {
        // Uses the Activity given to init, not the one passed to showFloatBall.
        DYFloatViewManager.getInstance(context).removeFloatView();
    }

    /**
     * Pending orders, oldest first, as stored under Constant.ORDER_INFO.
     */
    public List<OrderInfoBean> getOrders() {
        List<OrderInfoBean> orders = new ArrayList<>();
        try {
            // With nothing stored, the default "[]" gives an empty list. A malformed entry ends
            // parsing there, and the orders read before it are still returned.
            JSONArray array = new JSONArray(SpUtil.getInstance().getString(Constant.ORDER_INFO, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Order ids are kept under the key "xxx", the same key saveOrders writes.
                orders.add(new OrderInfoBean(item.getString("xxx"), item.getInt("checkTimes")));
            }
        } catch (JSONException e) {
            LogUtil.debug("订单读取异常 " + e);
        }
        return orders;
    }

    /**
     * Replaces the stored order with the same id, or appends it.
     */
    public void setOrders(OrderInfoBean order) {
        List<OrderInfoBean> orders = getOrders();
        boolean replaced = false;
        // The loop does not stop at the first match, so every stored order with this id is
        // replaced: stored [A, B, A] plus a new A gives [A', B, A'].
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getOrderId().equals(order.getOrderId())) {
                orders.set(i, order);
                replaced = true;
            }
        }
        if (!replaced) {
            orders.add(order);
        }
        saveOrders(orders);
    }

    public void removeOrderById(String orderId) {
        List<OrderInfoBean> orders = getOrders();
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked; every match is removed.
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).getOrderId().equals(orderId)) {
                orders.remove(i);
            }
        }
        saveOrders(orders);
    }

    private void saveOrders(List<OrderInfoBean> orders) {
        JSONArray array = new JSONArray();
        // If a put fails, the orders added before it are still saved and the rest are lost.
        try {
            for (OrderInfoBean order : orders) {
                array.put(new JSONObject().put("xxx", order.getOrderId()).put("checkTimes", order.getCheckTimes()));
            }
        } catch (JSONException e) {
            LogUtil.debug("订单保存异常 " + e);
        }
        // apply writes to disk in the background, but a getOrders right after already sees the new
        // text through the in-memory preferences.
        SpUtil.getInstance().putString(Constant.ORDER_INFO, array.toString());
    }

    public void CheckOrder(OrderInfoBean order) {
        DouYouManage.getInstance().checkOrder(order);
    }

    /**
     * gameCallback is null until init, so a result sent before init throws.
     */
    public void onResult(int code, String msg) {
        gameCallback.onResult(code, msg);
    }

    public void onPayResult(int code, OrderInfoBean order) {
        gameCallback.onPayResult(code, order);
    }
}
