/*
 * Shows a draggable floating ball over the host activity as an application window, built around
 * one shared instance whose window manager, layout params, activity and views are static.
 * showFloatView adds the window or updates its layout, then starts a three-second countdown. When
 * the countdown finishes it posts a message that plays a left or right edge animation. Touches
 * drag the window and, on release, move it to the left or right edge; a tap without a drag removes
 * the ball and opens the function dialog. removeFloatView clears the static state, so the next
 * getInstance call builds a new view.
 */
package com.sdk.douyou.util.ball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.activity.DouYouBallFuncActivity;
import com.sdk.douyou.util.ResourceUtil;

import java.lang.reflect.Field;

@SuppressLint("NewApi")
public class DYFloatViewManager extends RelativeLayout {

    /**
     * Set in initView and nulled by removeFloatView; setFloatViewSize checks the params for null
     * because of that.
     */
    static private WindowManager mWindowManager;
    static private WindowManager.LayoutParams mLayoutParams;
    /**
     * The only message code mHandler handles; the countdown's onFinish sends it.
     */
    private static final int MOBILE_QUERY = 257;
    private static final int MOBILE_Image = 10000;
    private int measureWidth;
    private int measureHeight;

    /**
     * xInView/yInView hold the touch offset inside the ball; xDownScreen/yDownScreen hold the raw
     * touch point minus the status bar height. The window position is the difference of the two
     * pairs.
     */
    private float xInView;
    private float yInView;
    private float xDownScreen;
    private float yDownScreen;
    private TimeCount mTimeCount;


    /**
     * Set by any ACTION_MOVE whose coordinates changed and reset after every ACTION_UP, so
     * ACTION_UP can tell a drag from a tap.
     */
    private boolean isMove = false;


    private static DYFloatViewManager instance = null;
    private static View contentView;
    private static Activity mActivity;

    private static ImageView dy_float_ball_img;

    public static Boolean isShow;
    private static ImageView dy_ball_notice_list_red;

    /**
     * Picks the animation by whether the ball's left edge is past half the visible width. For
     * example, after a move to the right edge with width 1080, 1080 - 0 > 540 selects the right
     * animation. It returns early if removeFloatView already detached the view or cleared
     * contentView before the timer fired.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MOBILE_QUERY:
                    if (getParent() == null) {
                        return;
                    }
                    if (contentView == null) {
                        return;
                    }
                    Animation animation;
                    if (xDownScreen - xInView > getWidth(mActivity) / 2) {
                        animation = AnimationUtils.loadAnimation(mActivity, ResourceUtil.getAnim(mActivity,"douyou_float_right_anim"));
                    } else {
                        animation = AnimationUtils.loadAnimation(mActivity, ResourceUtil.getAnim(mActivity,"douyou_float_left_anim"));
                    }
                    contentView.setAnimation(animation);
                    contentView.startAnimation(animation);
                    break;
            }
        }
    };

    /**
     * The activity argument is only used when no instance exists; after removeFloatView nulls
     * instance, the next call builds a new view with that call's activity.
     */
    public synchronized static DYFloatViewManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new DYFloatViewManager(activity);
        }
        return instance;
    }

    public DYFloatViewManager(Activity context) {
        this(context, null);
    }

    public DYFloatViewManager(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DYFloatViewManager(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Static, so each new instance replaces it; getWidth, getHeight and resource lookups all
        // read this field.
        mActivity = context;
        initView(context);
    }

    private void initView(Activity context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        measureWidth = getWidth(context);
        measureHeight = getHeight(context);
        // Three seconds with one-second ticks; the isStart flag is updated only by the tick and
        // finish callbacks.
        mTimeCount = new TimeCount(3000L, 1000L);

        mLayoutParams = new WindowManager.LayoutParams();

        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.width = dip2px(context, 50);
        mLayoutParams.height = dip2px(context, 50);
        mLayoutParams.x = 0;
        // Centres the ball vertically. For example, with a visible height of 1920 and a 150 px
        // ball, y = 960 - 75 = 885.
        mLayoutParams.y = measureHeight / 2 - mLayoutParams.height / 2;

        ViewGroup.LayoutParams contentViewParams = new ViewGroup.LayoutParams(
                mLayoutParams.width, mLayoutParams.height);

        // Inflated with no parent, so the explicit params set next give it the 50 dp window size.
        contentView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity,"float_ball_dialog"), null);
        contentView.setLayoutParams(contentViewParams);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        contentView.measure(w, h);

        dy_float_ball_img = contentView.findViewById(ResourceUtil.getId(mActivity,"dy_float_ball_img"));
        // The flag is set to true when the ball is tapped, so a ball rebuilt after a tap starts
        // with the plain float_ball image.
        if (Constant.IsFirstTBall) {
            dy_float_ball_img.setImageResource(ResourceUtil.getDrawableId(mActivity, "float_ball"));
        }

        addView(contentView);
    }

    /**
     * Last in-view touch point. An ACTION_MOVE with identical coordinates returns early and is not
     * counted as a drag.
     */
    float newx = 0;
    float newy = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Re-read on every event so the edge decision uses the current visible frame.
        measureWidth = getWidth(mActivity);
        measureHeight = getHeight(mActivity);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any edge animation and pending countdown so the ball does not animate
                // while being held.
                contentView.clearAnimation();
                if (mTimeCount.isStart) {
                    mTimeCount.cancel();
                }
                newx = event.getX();
                newy = event.getY();
                xInView = event.getX();
                yInView = event.getY();
                xDownScreen = event.getRawX();
                // Subtracting the status bar height makes updateViewPosition place the window
                // under the finger rather than one bar-height lower.
                yDownScreen = event.getRawY() - getStatusBarHeight();
                Log.i("Float", "ACTION_DOWN:{xInView:" + xInView
                        + "\nyInView:" + yInView
                        + "\nxInScreen:" + xDownScreen
                        + "\nyInScreen:" + yDownScreen + "}");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("1newx:", newx + "");
                Log.i("1newy:", newy + "");
                if (newx == event.getX() && newy == event.getY()) {
                    return false;
                }
                newx = event.getX();
                newy = event.getY();
                Log.i("2newx:", newx + "");
                Log.i("2newy:", newy + "");
                isMove = true;
                Log.d("jxp", getStatusBarHeight() + "");
                xDownScreen = event.getRawX();
                yDownScreen = event.getRawY() - getStatusBarHeight();
                updateViewPosition();
                Log.d("jxp", "移动停止计时");

                break;
            case MotionEvent.ACTION_UP:
                if (isMove) {
                    // x is the ball's left edge. For example, with width 1080, raw x 700 and
                    // in-view x 60, x = 640 > 540, so the ball goes to the right: layout x becomes
                    // 1080.
                    float x = xDownScreen - xInView, y = yDownScreen
                            - yInView;
                    Log.i("Float", "ACTION_UP:{x:" + x + "}");
                    Log.i("Float", "ACTION_UP:{y:" + y + "}");
                    Log.i("Float", "ACTION_UP:{width:"
                            + (measureWidth - mLayoutParams.width) + "}");

                    Log.i("jxp", (measureWidth - mLayoutParams.width) + "");
                    Log.i("jxp", "x:" + x);
                    // snap to the nearer screen edge
                    if (x <= measureWidth / 2) {
                        xDownScreen = 0;
                        xInView = 0;
                    } else {
                        xDownScreen = measureWidth;
                        xInView = 0;
                    }
                    updateViewPosition();
                    // Restarts the countdown so the edge animation plays three seconds after
                    // release.
                    if (mTimeCount.isStart) {
                        mTimeCount.cancel();
                    }
                    mTimeCount.start();
                } else {
                    // Runs only for a tap. removeFloatView nulls the shared statics before the
                    // dialog opens with the SDK's stored context, so reshowing needs getInstance
                    // again.
                    Constant.IsFirstTBall = true;
                    removeFloatView();
                    DouYouBallFuncActivity ballFuncActivity = new DouYouBallFuncActivity(DouYou.getInstance().context);
                    ballFuncActivity.setViews("");
                    ballFuncActivity.show();
                }
                isMove = false;
                break;
        }
        return false;
    }

    public void showFloatView() {
        Log.i("Float", "显示悬浮窗");
        // Does nothing until a login result is stored.
        if (DouYou.getInstance().loginSuccessBean == null)
            return;
        // Adds the window the first time; later calls only update its layout, so the view is never
        // added twice.
        if (getParent() == null) {
            mWindowManager.addView(this, mLayoutParams);
        } else {
            mWindowManager.updateViewLayout(this, mLayoutParams);
        }
        if (mTimeCount.isStart) {
            mTimeCount.cancel();
        }
        mTimeCount.start();

        isShow = true;
    }

    public void showFloatRedView() {
        Log.i("Float", "显示悬浮窗");
        if (DouYou.getInstance().loginSuccessBean == null)
            return;
        // Switches to the red image; the static image reference can be null once no view has been
        // built.
        if (dy_float_ball_img != null) {
            dy_float_ball_img.setImageResource(ResourceUtil.getDrawableId(mActivity, "float_ball_red"));
        }
    }

    public void removeFloatView() {
        Log.i("Float", "移除悬浮窗");
        if (getParent() != null) {
            // removeViewImmediate detaches synchronously, before the static fields below are
            // cleared.
            mWindowManager.removeViewImmediate(this);
        }
        // After this the instance cannot be shown again, because its window manager and params are
        // gone.
        mWindowManager = null;
        mLayoutParams = null;
        instance = null;
        if (contentView != null) {
            this.removeView(contentView);
            contentView = null;
        }
        if (mTimeCount.isStart) {
            mTimeCount.cancel();
        }
        isShow = false;
    }

    /**
     * Sizes are in dp and converted by dip2px. The window is added if it is not attached yet.
     */
    public void setFloatViewSize(Context context, int width, int height) {
        if (mLayoutParams == null)
            return;
        mLayoutParams.width = dip2px(context, width);
        mLayoutParams.height = dip2px(context, height);
        if (getParent() == null) {
            mWindowManager.addView(this, mLayoutParams);
        } else {
            mWindowManager.updateViewLayout(this, mLayoutParams);
        }
    }

    /**
     * Screen point minus the in-view offset keeps the touched spot of the ball under the finger.
     */
    private void updateViewPosition() {
        mLayoutParams.x = (int) (xDownScreen - xInView);
        mLayoutParams.y = (int) (yDownScreen - yInView);
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    /**
     * Reads the platform's internal status_bar_height dimen id by reflection. Any exception leaves
     * the result at 0, so the touch y values are then used unadjusted.
     */
    private float getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(obj);
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Returns the width of the visible display frame of the static activity's decor view; the
     * logged default display width is only for comparison.
     */
    private int getWidth(Context context) {
        Rect outRect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        Log.e("jxps", "outRect.right-outRect.left : " + (outRect.right - outRect.left));
        Log.e("jxps", "Width : " + mWindowManager.getDefaultDisplay().getWidth());
        return outRect.right - outRect.left;
    }

    /**
     * Same as getWidth but returns the visible frame's height, used to centre the ball initially.
     */
    private int getHeight(Context context) {
        Rect outRect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        Log.e("jxps", "outRect.bottom-outRect.top : " + (outRect.bottom - outRect.top));
        Log.e("jxps", "Height : " + mWindowManager.getDefaultDisplay().getHeight());
        return outRect.bottom - outRect.top;
    }

    /**
     * Rounds to the nearest pixel. For example, 50 dp at density 2.75 gives 137.5 + 0.5 = 138.
     */
    private int dip2px(Context context, int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Countdown whose onTick sets isStart and whose onFinish clears it after posting MOBILE_QUERY
     * to mHandler.
     */
    private class TimeCount extends CountDownTimer {
        boolean isStart = false;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mHandler.sendEmptyMessage(MOBILE_QUERY);
            isStart = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isStart = true;
        }

    }

}
