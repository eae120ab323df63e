package com.sdk.douyou.dialog.news.fragment;

import android.app.Fragment;

/**
 * 礼包：the panel adds and hides it, but no row opens it.
 */
public class GiftBagFragment extends Fragment {
}
