package com.sdk.douyou.dialog.news.fragment;

import android.app.Fragment;

/**
 * 优惠券：the panel adds and hides it, but no row opens it.
 */
public class CouponFragment extends Fragment {
}
