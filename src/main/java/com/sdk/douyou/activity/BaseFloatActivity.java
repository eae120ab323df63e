package com.sdk.douyou.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen drawn over the game's own Activity: its content view is laid over the Activity's
 * content, not started as an Activity of its own.
 */
public abstract class BaseFloatActivity implements View.OnClickListener {
    protected Activity activity;
    protected View contentView;
    protected boolean isShow;

    public BaseFloatActivity(Activity activity) {
        this.activity = activity;
    }

    public abstract void setViews(String name);

    public abstract void removeContentView();

    public void setContentView(int layoutResID) {
        contentView = LayoutInflater.from(activity).inflate(layoutResID, null);
    }

    public void show() {
        activity.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        isShow = true;
    }
}
