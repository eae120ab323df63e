/*
 * The example host Activity: onCreate registers it through DouYou.init with the application id as
 * the ad id. It passes a GameCallback that prints each SDK event to standard output and a home
 * callback that prints when the SDK sends the player home.
 */
package com.sdk.dybaseapplication;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.GameCallback;
import com.sdk.douyou.bean.OrderInfoBean;

/**
 * The example game: it starts the SDK and prints what the SDK tells it.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This follows super.onCreate because the SDK keeps this Activity as its context for
        // preferences and views.
        DouYou.getInstance().init(this, BuildConfig.APPLICATION_ID, new GameCallback() {
            @Override
            public void enter(String uid, String token) {
                System.out.println("game: enter uid=" + uid + " token=" + token);
            }

            @Override
            public void onResult(int code, String msg) {
                System.out.println("game: onResult " + code + " " + msg);
            }

            @Override
            public void onPayResult(int code, OrderInfoBean order) {
                System.out.println("game: onPayResult " + code + " " + order);
            }
        }, () -> System.out.println("game: home"));
    }
}
