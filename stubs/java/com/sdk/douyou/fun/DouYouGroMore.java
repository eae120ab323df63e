package com.sdk.douyou.fun;

import com.sdk.douyou.util.LogUtil;

/**
 * Stand-in for the GroMore ad service, which can't be had here: it shows no ad, only logs and
 * keeps whether one would be showing.
 */
public class DouYouGroMore {
    private static DouYouGroMore instance;
    private boolean showing;

    public static DouYouGroMore getInstance() {
        if (instance == null) {
            instance = new DouYouGroMore();
        }
        return instance;
    }

    public void init() {
        showing = true;
        LogUtil.debug("GroMore stand-in: init");
    }

    public void closeGroMoreAD() {
        LogUtil.debug("GroMore stand-in: close, showing was " + showing);
        showing = false;
    }
}
