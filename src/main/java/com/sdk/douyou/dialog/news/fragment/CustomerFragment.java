/*
 * The customer-service page: it inflates the host app's douyou_ball_customer layout and fills the
 * info text from Constant.kf_info as it stands when the view is built. Taps on the contact button
 * go to DouYouManage.JustContactSetvice.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.util.ResourceUtil;

/**
 * 联系客服：kf_info 与联系客服按钮
 */
public class CustomerFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to its
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "douyou_ball_customer"), null);
        ((TextView) view.findViewById(ResourceUtil.getId(getActivity(), "dy_customer_info"))).setText(Constant.kf_info);
        view.findViewById(ResourceUtil.getId(getActivity(), "dy_customer_contact")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        DouYouManage.getInstance().JustContactSetvice();
    }
}
