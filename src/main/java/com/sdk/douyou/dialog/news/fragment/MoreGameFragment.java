/*
 * Shows the more-games page in a bare WebView made in code, which loads Constant.MoreGameUrl each
 * time the fragment's view is created.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sdk.douyou.Constant;

/**
 * 更多游戏：MoreGameUrl 的网页
 */
public class MoreGameFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadUrl(Constant.MoreGameUrl);
        return webView;
    }
}
