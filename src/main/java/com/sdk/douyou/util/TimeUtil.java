package com.sdk.douyou.util;

public class TimeUtil {

    /**
     * Milliseconds to whole seconds, as the backend's time field takes them.
     */
    public static long timestampConvent(long millis) {
        return millis / 1000;
    }
}
