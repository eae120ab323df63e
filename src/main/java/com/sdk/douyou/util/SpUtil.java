/*
 * Every read and write fetches the "douyou" preferences again from DouYou.getInstance().context,
 * so SpUtil throws until init has set that Activity.
 */
package com.sdk.douyou.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sdk.douyou.DouYou;

/**
 * The SDK's SharedPreferences, over the context that DouYou.init was given.
 */
public class SpUtil {
    private static final String NAME = "douyou";
    private static SpUtil instance;

    public static SpUtil getInstance() {
        if (instance == null) {
            instance = new SpUtil();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return DouYou.getInstance().context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        // apply saves in the background; a read right after still sees the new value.
        preferences().edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
