/*
 * Maps each backend call to a path and its form fields and hands them to a new
 * DouYouPostAsyncTask, which delivers the reply to the caller's listener on the main thread. The
 * base URL is read from Constant.GAME_URL on each call, so a change to it affects only later
 * requests.
 */
package com.sdk.douyou.util.net;

import android.content.Context;

import com.sdk.douyou.Constant;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The backend's calls. Each posts its arguments to Constant.GAME_URL plus a path of its own.
 */
public class IApi {
    private static IApi instance;

    public static IApi getInstance() {
        if (instance == null) {
            instance = new IApi();
        }
        return instance;
    }

    public void orderStatus(Context context, String token, String orderId, DouYouPostAsyncTask.HttpGetDataListener listener) {
        post("order/status", listener, "token", token, "order_id", orderId);
    }

    public void ballGetConfig(Context context, String adId, DouYouPostAsyncTask.HttpGetDataListener listener) {
        post("ball/config", listener, "ad_id", adId);
    }

    public void ballGetUserInfo(Context context, String token, DouYouPostAsyncTask.HttpGetDataListener listener) {
        post("ball/userinfo", listener, "token", token);
    }

    /**
     * The three notice calls differ only in their path; each sends token, ad_id and time, in that
     * order.
     */
    public void LoginNotice(Context context, String token, String adId, String time, DouYouPostAsyncTask.HttpGetDataListener listener) {
        post("notice/login", listener, "token", token, "ad_id", adId, "time", time);
    }

    public void GameNotice(Context context, String token, String adId, String time, DouYouPostAsyncTask.HttpGetDataListener listener) {
        post("notice/game", listener, "token", token, "ad_id", adId, "time", time);
    }

    public void PayNotice(Context context, String token, String adId, String time, DouYouPostAsyncTask.HttpGetDataListener listener) {
        post("notice/pay", listener, "token", token, "ad_id", adId, "time", time);
    }

    /**
     * Sends notice_id where the other notice calls send ad_id.
     */
    public void ShieldNotice(Context context, String token, String noticeId, String time, DouYouPostAsyncTask.HttpGetDataListener listener) {
        post("notice/shield", listener, "token", token, "notice_id", noticeId, "time", time);
    }

    /**
     * fields holds names and values in turn.
     */
    private void post(String path, DouYouPostAsyncTask.HttpGetDataListener listener, String... fields) {
        // LinkedHashMap keeps the pairs in the order given, so the body lists them as passed, such
        // as token=...&order_id=...; a repeated name keeps its first position and takes the last
        // value.
        Map<String, String> form = new LinkedHashMap<>();
        // Needs an even count of strings; an odd count throws ArrayIndexOutOfBoundsException when
        // it reaches the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        // The path is appended with no separator, so GAME_URL must end with "/". execute uses
        // AsyncTask's serial executor, so requests run one after another in the order they were
        // called.
        new DouYouPostAsyncTask(Constant.GAME_URL + path, form, listener).execute();
    }
}
