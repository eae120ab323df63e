/*
 * Shows one notice page whose HTML comes from the "content" argument set by the parent list
 * fragment. onCreateView inflates the shared notice layout, hides the header, the image and the
 * activity list, fixes the scroll area's height, and works out the largest image size for the
 * screen orientation. It then renders the HTML into the text view. HtmlImageGetter returns a
 * placeholder for each img tag and starts a LoadImage task, which downloads the bitmap, scales it
 * to fit the image width, swaps it in and resets the text so that the new size takes effect.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 公告内容页
 */
public class MoreNoticeFragment extends Fragment {
    private Activity activity;
    private RelativeLayout douyou_ball_notice_ly;
    private ImageView douyou_hongbao_login_notice_img;
    private TextView douyou_hongbao_login_notice_tv;
    private int page =1 ;
    private TextView douyou_login_notice_title;
    private int intwidth;//图片显示的最大宽
    private int intheight;//图片显示的高
    private LinearLayout dy_activity_more_notice_ll;
    private LinearLayout.LayoutParams person_h_Params;
    private ScrollView douyou_hongbao_login_notice_sl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // The layout is shared with the login notice dialog, so the parts this page does not use
        // are hidden below and only the title and the text remain.
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "douyou_hongbao_login_notice_dialog"), null);
        douyou_ball_notice_ly = view.findViewById(ResourceUtil.getId(getActivity(), "douyou_ball_notice_ly"));
        douyou_ball_notice_ly.setBackground(activity.getDrawable(ResourceUtil.getDrawableId(activity, "douyou_ball_head")));
        douyou_ball_notice_ly.setVisibility(View.GONE);
        douyou_hongbao_login_notice_img = view.findViewById(ResourceUtil.getId(getActivity(), "douyou_hongbao_login_notice_img"));
        douyou_hongbao_login_notice_img.setVisibility(View.GONE);

        dy_activity_more_notice_ll = view.findViewById(ResourceUtil.getId(getActivity(), "dy_activity_more_notice_ll"));
        dy_activity_more_notice_ll.setVisibility(View.GONE);

        douyou_hongbao_login_notice_sl = view.findViewById(ResourceUtil.getId(getActivity(), "douyou_hongbao_login_notice_sl"));


        // The cast needs the scroll view's parent to be a LinearLayout; the height is then fixed
        // to the margin_200 dimension.
        person_h_Params = (LinearLayout.LayoutParams) douyou_hongbao_login_notice_sl.getLayoutParams();
        person_h_Params.height= (int) getResources().getDimension(ResourceUtil.getDimens(activity, "margin_200"));
        douyou_hongbao_login_notice_sl.setLayoutParams(person_h_Params);



        //按屏幕方向计算图片显示尺寸
        if (DouYou.getInstance().context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape example: widthPixels 1920 gives 1920/6 = 320, times 3 = 960, minus 20 =
            // 940; heightPixels 1080 gives 1080/3 = 360, times 2.6 = 936.
            intwidth = ((DouYou.getInstance().context.getResources().getDisplayMetrics().widthPixels) / 6) * 3 - 20;
            intheight = (int) (((DouYou.getInstance().context.getResources().getDisplayMetrics().heightPixels) / 3) * 2.6);
        }else {
            // Portrait example: widthPixels 1080 gives 1080/3 = 360 (integer division), times 2.5
            // = 900, minus 20 = 880; heightPixels 1920 gives 640 times 1.5 = 960.
            intwidth = (int) ((DouYou.getInstance().context.getResources().getDisplayMetrics().widthPixels) / 3 * 2.5 - 20);
            intheight = (int) (((DouYou.getInstance().context.getResources().getDisplayMetrics().heightPixels) / 3) * 1.5);

        }

        douyou_hongbao_login_notice_tv = view.findViewById(ResourceUtil.getId(DouYou.getInstance().context, "douyou_hongbao_login_notice_tv"));

        // The check is made on the global notice string, but the text shown is this page's
        // "content" argument, so the parent must call setArguments before the fragment is created.
        // An empty global string shows the placeholder text instead.
        if (!TextUtils.isEmpty(Constant.douyou_more_notice_msg) && Constant.douyou_more_notice_msg != null) {
            HtmlImageGetter imgGetter = new HtmlImageGetter();
            // fromHtml calls imgGetter once for each img tag while it builds the spans.
            Spanned spannedHtml = Html.fromHtml(getArguments().getString("content"), imgGetter, null);
            douyou_hongbao_login_notice_tv.setText(spannedHtml);
        } else {
            douyou_hongbao_login_notice_tv.setText("暂无公告");
        }
        douyou_hongbao_login_notice_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        douyou_login_notice_title = view.findViewById(ResourceUtil.getId(getActivity(), "douyou_login_notice_title"));

        // When no title is set, the title view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(Constant.douyou_notice_title)) {
            douyou_login_notice_title.setText(Constant.douyou_notice_title);
        }

        return view;

    }
    /**
     * Returns a placeholder drawable at once so that fromHtml can finish, then fills in the
     * downloaded image later.
     */
    class HtmlImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {

            LevelListDrawable d = new LevelListDrawable();
            Drawable empty = DouYou.getInstance().context.getResources().getDrawable(ResourceUtil.getDrawableId(DouYou.getInstance().context, "ic_loading_white_01"));
            d.addLevel(0, 0, empty);
            // Level 0 is the loading placeholder, sized intwidth wide and as tall as the
            // placeholder itself, so the image's line has space before the download ends.
            d.setBounds(0, 0, intwidth, empty.getIntrinsicHeight());
            // Each img tag starts its own task, which receives the source URL and the drawable it
            // will update.
            new LoadImage().execute(source, d);
            return d;
        }

        class LoadImage extends AsyncTask<Object, Void, Bitmap> {
            private LevelListDrawable mDrawable;

            @Override
            protected Bitmap doInBackground(Object... params) {
                String source = (String) params[0];
                mDrawable = (LevelListDrawable) params[1];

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

                // On a null bitmap nothing changes, and the placeholder stays in the text.
                if (bitmap != null) {

                    BitmapDrawable d = new BitmapDrawable(bitmap);
                    // Level 1 holds the downloaded bitmap, so that setLevel(1) below switches the
                    // drawable from the placeholder to the image.
                    mDrawable.addLevel(1, 1, d);

                    mDrawable = getDrawableAdapter(DouYou.getInstance().context, mDrawable, bitmap.getWidth(), bitmap.getHeight());

                    mDrawable.setLevel(1);
                    douyou_hongbao_login_notice_tv.invalidate();
                    // 重新设置文本以刷新图片
                    CharSequence t = douyou_hongbao_login_notice_tv.getText();
                    douyou_hongbao_login_notice_tv.setText(t);
                     LogUtil.debug("mtextView_content:" + douyou_hongbao_login_notice_tv.getText());
                }
            }

            /**
             * Keeps the aspect ratio when the image is wider than intwidth: with intwidth 940, a
             * 1200x600 bitmap gives 600*940/1200 = 470, so the bounds are 940x470. Narrower images
             * keep their own size.
             */
            public  LevelListDrawable getDrawableAdapter(Context context, LevelListDrawable drawable, int bitmapwidth, int bitmaphight) {
                int setwidth;
                long setheight;
                //根据图片尺寸判断，超宽时按比例缩放
                if (bitmapwidth > intwidth) {
                    setwidth = intwidth;
                    setheight = bitmaphight * intwidth / bitmapwidth;
                } else {
                    setwidth = bitmapwidth;
                    setheight = bitmaphight;
                }

                drawable.setBounds(0, 0, setwidth, (int) setheight);
                return drawable;
            }


        }
    }
}
