/*
 * Sends the SDK's debug messages to Logcat under one fixed tag.
 */
package com.sdk.douyou.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "DouYou";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
