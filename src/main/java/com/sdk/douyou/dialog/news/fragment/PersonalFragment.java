/*
 * The personal page fills four text views of douyou_ball_personal with labelled values. The values
 * are read once, when the view is created, so values that arrive later show only after the view is
 * made again.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.ResourceUtil;

/**
 * 个人中心：uid，以及 ballGetUserInfo 取回的手机号、姓名、身份证
 */
public class PersonalFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "douyou_ball_personal"), null);
        // With no one signed in, the UID line shows only its label.
        String uid = DouYou.getInstance().loginSuccessBean != null ? DouYou.getInstance().loginSuccessBean.getUid() : "";
        setText(view, "dy_personal_uid", "UID：" + uid);
        setText(view, "dy_personal_phone", "手机号：" + Constant.user_info_phone);
        setText(view, "dy_personal_name", "姓名：" + Constant.user_info_idname);
        setText(view, "dy_personal_idcard", "身份证：" + Constant.user_info_idcard);
        return view;
    }

    /**
     * If the layout lacks this id, the lookup finds no view and the setText call throws.
     */
    private void setText(View view, String id, String text) {
        ((TextView) view.findViewById(ResourceUtil.getId(getActivity(), id))).setText(text);
    }
}
