/*
 * Singleton that runs the SDK's flow after login and logout, verifies payment orders and shows
 * server notices. enterBefore marks the session logged in, starts checking the first queued order,
 * notifies the game and fetches notices. checkOrder asks the server about one order: a paid or
 * exhausted order is reported and removed and the next one is checked, while an unpaid one gets
 * its checkTimes decremented and a delayed re-check through pollingCheckOrder's timer. The notice
 * methods copy response fields into Constant and build a dialog in showLoginNotice, where
 * HtmlImageGetter downloads inline images and decides when an image notice appears. Most calls
 * read the token from DouYou's loginSuccessBean without a null check, so they need an active
 * login.
 */
package com.sdk.douyou;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.activity.DouYouLoginMoreNoticecActivity;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.fun.DouYouGroMore;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.TimeUtil;
import com.sdk.douyou.util.ball.DYFloatViewManager;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYouManage {
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static DouYouManage instance;
    /**
     * The notice dialog most recently built by showLoginNotice; the close image and a successful
     * getShielNotice dismiss whichever dialog is stored here.
     */
    private Dialog customizeDialog;

    private AlertDialog.Builder normalDialog;
    private AlertDialog alert;
    /**
     * Set by showLoginNotice from screen width and orientation; intwidth is also the widest an
     * inline notice image may be drawn.
     */
    private int intwidth;
    private int intheight;
    private TextView textView;
    private TextView douyou_login_notice_title;
    private TextView dy_activity_contact_service;
    private TextView dy_activity_shield_notice;
    private LinearLayout dy_activity_more_notice_ll;

    public static DouYouManage getInstance() {
        if (instance == null) {
            instance = new DouYouManage();
        }
        return instance;
    }


    /**
     * 进入游戏之前登录接口回调
     */
    public void enterBefore() {
        // The flag is set before anything else so that later steps run in a logged-in state.
        Constant.isLogin = true;
        DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
        // Only the head of the queue is checked here; checkOrder moves on to the next order itself
        // after each one is resolved.
        if (DouYou.getInstance().getOrders().size() > 0) {
            OrderInfoBean orderInfoBean = DouYou.getInstance().getOrders().get(0);
            DouYou.getInstance().CheckOrder(orderInfoBean);
        }
        if (Constant.openAD) {
            try {
                DouYouGroMore.getInstance().init();
            } catch (Exception ex) {
                LogUtil.debug("聚合广告 问题可忽略");
            }
        }
        // Records the login under USER_LOGIN_TIME before the game is told about it.
        SpUtil.getInstance().putInt(Constant.USER_LOGIN_TIME, 1);

        //通知游戏研发 登录成功 uid 和token
        LogUtil.debug("登录成功通知研发 ： " + DouYou.getInstance().loginSuccessBean.getUid());

        // The game receives the uid and token through gameCallback, which must already be
        // registered with DouYou.
        DouYou.getInstance().gameCallback.enter(DouYou.getInstance().loginSuccessBean.getUid(), DouYou.getInstance().loginSuccessBean.getToken());

        // Game notices are requested only after the game has been notified.
        getGameNotice();

    }

    public void register() {
        Constant.is_register = true;
        // 39 is the result code passed along with the registration message.
        DouYou.getInstance().onResult(39, "注册成功");
    }

    /**
     * 回到首页之前（隐藏悬浮球）
     */
    public void homeBefore() {
        if (Constant.openAD) {
            try {
                DouYouGroMore.getInstance().closeGroMoreAD();
            } catch (Exception ex) {
                LogUtil.debug("聚合广告 问题可忽略");
            }

        }
        // Clears both session flags and loginSuccessBean; afterwards checkOrder does nothing and
        // the token-reading calls need a new login.
        Constant.is_register = false;
        Constant.isLogin = false;
        DouYou.getInstance().hideFloatBall();
        DouYou.getInstance().loginSuccessBean = null;
        DouYou.getInstance().gameHomeCallback.home();

    }


    /**
     * 订单查询
     */
    public void pollingCheckOrder(final OrderInfoBean orderInfoBean) {

        // The wait depends on the remaining checkTimes: 1 or 2 wait 30 s, 3 waits 1 s, and any
        // other value gives 0, so the timer finishes at once. For example, an unpaid order with 4
        // checks is decremented by checkOrder to 3 and re-checked after 1 s, then at 2 and at 1 it
        // waits 30 s each time, and at 0 it is reported as failed.
        int num = orderInfoBean.getCheckTimes();
        int f = 0;
        if (num == 1) {
            f = 30 * 1000;
        } else if (num == 2) {
            f = 30 * 1000;
        } else if (num == 3) {
            f = 1000;
        }
        // Each call overwrites countDownTimer, so the field only refers to the latest timer.
        // onTick is empty because only onFinish matters.
        countDownTimer = new CountDownTimer(f, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                countDownTimer.cancel();
                // The re-check goes through DouYou's CheckOrder, not directly through this class's
                // checkOrder.
                DouYou.getInstance().CheckOrder(orderInfoBean);
            }
        };
        countDownTimer.start();
    }

    CountDownTimer countDownTimer;

    public void checkOrder(final OrderInfoBean orderInfoBean) {
        LogUtil.debug("校验订单 : " + orderInfoBean.toString());
        final String orderID = orderInfoBean.getOrderId();
        // Without a login nothing is sent and the order stays queued.
        if (DouYou.getInstance().loginSuccessBean != null) {
            IApi.getInstance().orderStatus(DouYou.getInstance().context, DouYou.getInstance().loginSuccessBean.getToken(), orderID, new DouYouPostAsyncTask.HttpGetDataListener() {
                @Override
                public void getData(String returnData) {
                    try {
                        JSONObject jsonObject = new JSONObject(returnData);
                        // A missing is_pay field counts as 0, meaning unpaid.
                        if (jsonObject.optInt("is_pay", 0) == 1) {
                            // Code 10 reports a confirmed payment. The pay notice is requested,
                            // the order is removed, and then the new head of the queue is checked.
                            DouYou.getInstance().onPayResult(10, orderInfoBean);
                            getPayNotice();
                            DouYou.getInstance().removeOrderById(orderID);
                            if (DouYou.getInstance().getOrders().size() > 0) {
                                OrderInfoBean order = DouYou.getInstance().getOrders().get(0);
                                DouYou.getInstance().CheckOrder(order);
                            }
                        } else {
                            // The order is still unpaid, so one attempt is used up. While attempts
                            // remain, the decremented count is written back through setOrders
                            // before the next delayed check is scheduled.
                            int num = orderInfoBean.getCheckTimes();
                            num--;
                            if (num > 0) {
                                orderInfoBean.setCheckTimes(num);
                                DouYou.getInstance().setOrders(orderInfoBean);
                                //延时查询订单
                                pollingCheckOrder(orderInfoBean);
                            } else {
                                // Code 11 reports an order that never showed as paid within its
                                // attempts. It is removed just like a paid order.
                                DouYou.getInstance().onPayResult(11, orderInfoBean);
                                DouYou.getInstance().removeOrderById(orderID);
                                if (DouYou.getInstance().getOrders().size() > 0) {
                                    OrderInfoBean order = DouYou.getInstance().getOrders().get(0);
                                    DouYou.getInstance().CheckOrder(order);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.debug("订单查询异常");
                    }
                }

                @Override
                public void Fail(String err) {
                    LogUtil.debug(err);
                    // Only this exact error text removes the order; any other failure leaves it
                    // queued with no re-check scheduled.
                    if ("找不到该订单".equals(err)) {
                        DouYou.getInstance().removeOrderById(orderID);
                    }
                }
            });
        }
    }

    public void ballGetConfig() {
        // The value from getAdId is what gets sent as the package-name argument.
        String packageName = DouYou.getInstance().getAdId();
        IApi.getInstance().ballGetConfig(DouYou.getInstance().context, packageName, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                try {
                    JSONObject jsonObject = new JSONObject(returnData);
                    if (jsonObject.optInt("more_game_status", 0) == 1) {
                        Constant.openMoreGame = true;
                    }
                    // Missing keys fall back to "" or 0, which overwrites values from an earlier
                    // response.
                    Constant.MoreGameUrl = jsonObject.optString("more_game_url","");
                    Constant.kf_type = jsonObject.optInt("kf_type",0);
                    //配置kf_info和kf_link
                    Constant.kf_link = jsonObject.optString("kf_link", "");
                    Constant.kf_info = jsonObject.optString("kf_info","");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String err) {
                LogUtil.debug(err);
            }
        });
    }


    public void ballGetUserInfo() {
        // Reads the token directly, so this needs a non-null loginSuccessBean.
        IApi.getInstance().ballGetUserInfo(DouYou.getInstance().context, DouYou.getInstance().loginSuccessBean.getToken(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                LogUtil.debug("returnData:" + returnData);
                try {
                    JSONObject jsonObject = new JSONObject(returnData);
                    //配置手机号 ,姓名，身份证
                    Constant.user_info_phone = jsonObject.optString("en_phone", "");
                    Constant.user_info_idname = jsonObject.optString("en_id_name","");
                    Constant.user_info_idcard = jsonObject.optString("en_id_card","");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String err) {
                LogUtil.debug(err);
            }
        });
    }


    /**
     * 显示缺乏必要权限对话框
     */
    public void showMissingPermissionDialog() {
        // Built on DouYou's context, so that activity must be alive when this is called.
        AlertDialog.Builder builder = new AlertDialog.Builder(DouYou.getInstance().context);
        builder.setTitle("帮助");
        builder.setMessage("当前应用缺少必要权限。请点击\"设置\"-\"权限\"-打开所需权限。最后点击两次后退按钮，即可返回");
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The exit button finishes the activity and then ends the process with status 1.
                DouYou.getInstance().context.finish();
                System.exit(1);
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DouYou's toSetpremission flag is set before the settings screen opens.
                DouYou.getInstance().toSetpremission = true;
                startAppSettings();
            }
        });
        // The dialog cannot be cancelled, so the user has to pick one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI opens this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + DouYou.getInstance().context.getPackageName()));
        DouYou.getInstance().context.startActivity(intent);
    }


    /**
     * 自定义一个dialog
     */
    public void showNormalDialog(final String content) {
        normalDialog = new AlertDialog.Builder(DouYou.getInstance().context, ResourceUtil.getStyleId(DouYou.getInstance().context, "CustomDialog"));
        // The dialog is not cancelable, so the confirm button is the only way to close it.
        normalDialog.setCancelable(false);
        alert = normalDialog.create();
        int id = ResourceUtil.getLayoutId(DouYou.getInstance().context, "douyou_dialog_ios");
        final View view = DouYou.getInstance().context.getLayoutInflater().inflate(id, null);
        TextView tv_content = view.findViewById(ResourceUtil.getId(DouYou.getInstance().context, "dy_dialog_ios_content"));
        TextView bt_confirm = view.findViewById(ResourceUtil.getId(DouYou.getInstance().context, "dy_dialog_ios_confirm"));
        tv_content.setText(content);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.setView(view);
        alert.show();
    }



    public void getLoginNotice() {
        // The current time, converted by TimeUtil.timestampConvent, is sent as a string with the
        // token and the value from getAdId.
        long m_time = TimeUtil.timestampConvent(System.currentTimeMillis());
        IApi.getInstance().LoginNotice(DouYou.getInstance().context, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), m_time + "", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                try {
                    LogUtil.debug(returnData);
                    JSONObject jsonObject = new JSONObject(returnData);
                    // Title, content and id are kept in Constant; the id is what getShielNotice
                    // later sends.
                    Constant.douyou_notice_title = jsonObject.optString("title", "");
                    Constant.douyou_notice_content = jsonObject.optString("content", "");
                    Constant.douyou_notice_id = jsonObject.optString("id", "");
                    String content = jsonObject.optString("content", "");
                    showLoginNotice(jsonObject.optString("title", ""), content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String err) {
                LogUtil.debug(err);
            }
        });
    }
    public void getGameNotice() {
        long m_time = TimeUtil.timestampConvent(System.currentTimeMillis());
        IApi.getInstance().GameNotice(DouYou.getInstance().context, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), m_time + "", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                try {
                    // Every successful response replaces the stored body and starts the
                    // multi-notice activity, which reads it from Constant.
                    Constant.douyou_more_notice_msg = returnData;
                    LogUtil.debug("getGameNotice:"+returnData);
                    DouYou.getInstance().context.startActivity(new Intent(DouYou.getInstance().context, DouYouLoginMoreNoticecActivity.class));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String err) {
                LogUtil.debug(err);
            }
        });
    }
    public void getPayNotice() {
        long m_time = TimeUtil.timestampConvent(System.currentTimeMillis());
        IApi.getInstance().PayNotice(DouYou.getInstance().context, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), m_time + "", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                try {
                    LogUtil.debug(returnData);
                    JSONObject jsonObject = new JSONObject(returnData);
                    Constant.douyou_notice_title = jsonObject.optString("title", "");
                    Constant.douyou_notice_content = jsonObject.optString("content", "");
                    Constant.douyou_notice_id = jsonObject.optString("id", "");
                    String content = jsonObject.optString("content", "");
                    // A pay notice also shows the red marker on the floating ball before the
                    // dialog is built.
                    DYFloatViewManager.getInstance(DouYou.getInstance().context).showFloatRedView();
                    showLoginNotice(jsonObject.optString("title", ""), content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String err) {
                LogUtil.debug(err);
            }
        });
    }

    public void JustContactSetvice() {
        try {
            LogUtil.debug("DouYouManage-跳转客服地址:" + Constant.kf_link);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(Constant.kf_link);
            intent.setData(content_url);
            // The link is opened only if some activity can handle it; otherwise a toast is shown.
            if (intent.resolveActivity(DouYou.getInstance().context.getPackageManager()) != null) {
                intent.resolveActivity(DouYou.getInstance().context.getPackageManager());
                DouYou.getInstance().context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
            } else {
                // The toast is created with null text and then given its message through setText.
                Toast toast = Toast.makeText(DouYou.getInstance().context, null, Toast.LENGTH_LONG);
                toast.setText("链接错误或无浏览器");
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getShielNotice() {
        long m_time = TimeUtil.timestampConvent(System.currentTimeMillis());
        // Sends the id of the notice most recently fetched, not the id of the dialog on screen if
        // those differ.
        IApi.getInstance().ShieldNotice(DouYou.getInstance().context, DouYou.getInstance().loginSuccessBean.getToken(), Constant.douyou_notice_id, m_time + "", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                LogUtil.debug(returnData);
                // The current dialog is dismissed only on success; on failure it stays open.
                customizeDialog.dismiss();
            }

            @Override
            public void Fail(String err) {
                LogUtil.debug(err);
            }
        });
    }

    /**
     * Created once per showLoginNotice call. It is constructed after customizeDialog is assigned,
     * so it captures the dialog being built for that notice.
     */
    class HtmlImageGetter implements Html.ImageGetter {
        // The dialog this getter's images belong to; a later notice replaces customizeDialog.
        private final Dialog dialog = customizeDialog;
        /**
         * Records whether one of this notice's images has already loaded and shown the dialog.
         */
        private boolean shown;

        @Override
        public Drawable getDrawable(String source) {
            // Level 0 holds a loading image, sized to intwidth wide, and is returned at once so
            // the text can be laid out now; LoadImage adds the real picture as level 1 later.
            LevelListDrawable drawable = new LevelListDrawable();
            Drawable empty = DouYou.getInstance().context.getResources().getDrawable(ResourceUtil.getDrawableId(DouYou.getInstance().context, "ic_loading_white_01"));
            drawable.addLevel(0, 0, empty);
            drawable.setBounds(0, 0, intwidth, empty.getIntrinsicHeight());
            // Starts one background download for each image the HTML refers to.
            new LoadImage().execute(source, drawable);

            return drawable;
        }

        class LoadImage extends AsyncTask<Object, Void, Bitmap> {

            private LevelListDrawable mDrawable;

            @Override
            protected Bitmap doInBackground(Object... params) {
                String source = (String) params[0];
                mDrawable = (LevelListDrawable) params[1];
                // The stream is closed by try-with-resources. Any failure returns null, and
                // onPostExecute then leaves the placeholder in place and does not show the dialog.
                try (InputStream is = new URL(source).openStream()) {
                    return BitmapFactory.decodeStream(is);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    BitmapDrawable d = new BitmapDrawable(bitmap);
                    // The bitmap is added as level 1, resized, and then selected with setLevel(1).
                    mDrawable.addLevel(1, 1, d);
                    mDrawable = getDrawableAdapter(DouYou.getInstance().context, mDrawable, bitmap.getWidth(), bitmap.getHeight());
                    mDrawable.setLevel(1);

                    // The view is looked up in the captured dialog, not through the textView
                    // field, so a newer notice's view is left alone.
                    TextView textView = dialog.findViewById(ResourceUtil.getId(DouYou.getInstance().context, "douyou_hongbao_login_notice_tv"));
                    textView.invalidate();
                    CharSequence t = textView.getText();
                    // Setting the same text again makes the TextView lay out again with the new
                    // image bounds.
                    textView.setText(t);
                    // The first image to load shows the dialog; later ones only refresh it, so a
                    // dialog the user has closed stays closed.
                    if (!shown) {
                        shown = true;
                        dialog.show();
                    }
                }
            }

            /**
             * Scales a wide image down to intwidth and keeps its aspect ratio, multiplying before
             * dividing in int math. For example, with intwidth 500 a 1000×600 bitmap becomes 500
             * wide and 600*500/1000 = 300 high; narrower bitmaps keep their own size.
             */
            public LevelListDrawable getDrawableAdapter(Context context, LevelListDrawable drawable, int bitmapWidth, int bitmapHeight) {
                int width = bitmapWidth;
                int height = bitmapHeight;
                if (bitmapWidth > intwidth) {
                    width = intwidth;
                    height = bitmapHeight * width / bitmapWidth;
                }
                drawable.setBounds(0, 0, width, height);
                return drawable;
            }
        }
    }

    public void showLoginNotice(String t, String m) {
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        // A new dialog is built on every call and stored before HtmlImageGetter is created, so the
        // getter binds to this dialog.
        customizeDialog = new Dialog(DouYou.getInstance().context, ResourceUtil.getStyleId(DouYou.getInstance().context, "CustomDialog"));
        View dialog = LayoutInflater.from(DouYou.getInstance().context).inflate(ResourceUtil.getLayoutId(DouYou.getInstance().context, "douyou_hongbao_login_notice_dialog"), null);
        // Integer division runs before the scaling factor is applied. For example, a landscape
        // width of 1920 gives 1920/6 = 320, times 3 = 960, minus 20 = 940. A portrait width of
        // 1080 gives 1080/3 = 360, times 2.5 = 900, minus 20 = 880.
        if (DouYou.getInstance().context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            intwidth = DouYou.getInstance().context.getResources().getDisplayMetrics().widthPixels/6*3-20;
            intheight = (int) (DouYou.getInstance().context.getResources().getDisplayMetrics().heightPixels/3*2.6);
        } else {
            intwidth = (int) (DouYou.getInstance().context.getResources().getDisplayMetrics().widthPixels / 3 *2.5-20);
            intheight = (int) (DouYou.getInstance().context.getResources().getDisplayMetrics().heightPixels / 3 *1.5);
        }
        // The content size comes from the margin_290 and margin_300 dimension resources whatever
        // the orientation; intwidth only limits image widths.
        textParams.height = (int) DouYou.getInstance().context.getResources().getDimension(ResourceUtil.getDimens(DouYou.getInstance().context, "margin_290"));
        textParams.width = (int) DouYou.getInstance().context.getResources().getDimension(ResourceUtil.getDimens(DouYou.getInstance().context, "margin_300"));

        // fromHtml calls getDrawable for each img tag while parsing, which starts the downloads
        // before the view is filled in.
        CharSequence charSequence = Html.fromHtml(m, new HtmlImageGetter(), null);
        textView = dialog.findViewById(ResourceUtil.getId(DouYou.getInstance().context, "douyou_hongbao_login_notice_tv"));
        textView.setText(charSequence);
        douyou_login_notice_title = dialog.findViewById(ResourceUtil.getId(DouYou.getInstance().context, "douyou_login_notice_title"));
        douyou_login_notice_title.setText(t);

        dy_activity_more_notice_ll = dialog.findViewById(ResourceUtil.getId(DouYou.getInstance().context, "dy_activity_more_notice_ll"));
        dy_activity_more_notice_ll.setVisibility(View.VISIBLE);
        dy_activity_contact_service = dialog.findViewById(ResourceUtil.getId(DouYou.getInstance().context, "dy_activity_contact_service"));
        dy_activity_contact_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JustContactSetvice();
            }
        });
        dy_activity_shield_notice = dialog.findViewById(ResourceUtil.getId(DouYou.getInstance().context, "dy_activity_shield_notice"));
        dy_activity_shield_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DouYouManage.getInstance().getShielNotice();
            }
        });
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Tapping this image is one way to close the dialog; the other is a successful
        // getShielNotice.
        ImageView imageView = dialog.findViewById(ResourceUtil.getId(DouYou.getInstance().context, "douyou_hongbao_login_notice_img"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customizeDialog.dismiss();
            }});
        customizeDialog.setContentView(dialog, textParams);
        customizeDialog.setCancelable(false);
        customizeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // 含图片的公告在图片加载完成后再显示
        if(!m.contains("<img")){
            customizeDialog.show();
        }

    }
}
