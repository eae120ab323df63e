/*
 * Each getter passes its resource type to one lookup by name in the context's package. A name that
 * is not found gives 0, not an exception.
 */
package com.sdk.douyou.util;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package, so the SDK needs no R class.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDimens(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getAnim(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, and callers then
        // pass that 0 on as an id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
