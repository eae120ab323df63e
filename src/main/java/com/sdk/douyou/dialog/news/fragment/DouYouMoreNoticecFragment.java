/*
 * Shows a list of notice titles and one content page per notice, built from the global notice JSON
 * string. onCreateView parses that string into four parallel lists, all in the same order: row
 * data, page fragments, content strings and red-dot flags. It adds every page to this fragment's
 * child FragmentManager, with only the first one visible. Tapping a row hides the list, shows the
 * content frame and the back button, calls fragmentSwitch to show that row's page, and clears the
 * row's red dot. Back restores the list, and close hands control to DouYouManage.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.bean.Ballbtn;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多公告页
 */
public class DouYouMoreNoticecFragment extends Fragment implements View.OnClickListener {
    /**
     * Page fragments, one per notice; index i matches content_list, ballbtnList and show_img_flage
     * at index i.
     */
    private List<MoreNoticeFragment> moreNoticeFragmentList = new ArrayList<>();
    private List<String> content_list = new ArrayList<>();
    private Activity activity;
    private ListView dy_more_notice_list;
    private ImageView dy_more_notice_back;
    private ImageView dy_more_notice_close;
    private FrameLayout pager;
    private FragmentManager manager;
    private LinearLayout dy_more_notice_list_ll;
    private String more_notice_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "douyou_more_notice"), null);
        // Expected to hold a JSON array of objects whose "title" and "content" keys feed the list
        // rows and the pages.
        more_notice_list = Constant.douyou_more_notice_msg;
        List<Ballbtn> ballbtnList = new ArrayList<>();
        if (!TextUtils.isEmpty(more_notice_list)) {
            try {
                JSONArray jsonArray = new JSONArray(more_notice_list);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    LogUtil.debug(jsonObject.toString());
                    // Each array element yields a row with its title and a red dot, a page, its
                    // content string, and flag 0 so the dot shows until the row is tapped.
                    ballbtnList.add(new Ballbtn(jsonObject.optString("title", ""), ResourceUtil.getDrawableId(activity, "red_circle")));
                    MoreNoticeFragment fragment = new MoreNoticeFragment();
                    moreNoticeFragmentList.add(fragment);
                    content_list.add(jsonObject.optString("content",""));
                    show_img_flage.add(0);
                }
            } catch (JSONException e) {
                // A string that is not a valid JSON array makes view creation fail with an
                // unchecked exception instead of falling back to the placeholder.
                throw new RuntimeException(e);
            }

        }else {
            // With no notice string there is a single placeholder row and page, and flag 1 keeps
            // its red dot hidden from the start.
            Ballbtn ballbtn = new Ballbtn("暂无公告", ResourceUtil.getDrawableId(activity, "red_circle"));
            MoreNoticeFragment fragment = new MoreNoticeFragment();
            moreNoticeFragmentList.add(fragment);
            content_list.add("暂无公告");
            ballbtnList.add(ballbtn);
            show_img_flage.add(1);

        }
        dy_more_notice_list_ll = view.findViewById(ResourceUtil.getId(activity, "dy_more_notice_list_ll"));
        dy_more_notice_list = view.findViewById(ResourceUtil.getId(activity, "dy_more_notice_list"));

        // On a row tap the listener swaps the list for the content frame and shows the tapped
        // page; the adapter clears the dot afterwards.
        BallAdapter ballAdapter = new BallAdapter(activity, ResourceUtil.getLayoutId(activity, "douyou_more_notice_list"), ballbtnList, new BallAdapterListener() {

            @Override
            public void onItemClick(int position) {
                LogUtil.debug("onItemClick---------------");
                dy_more_notice_back.setVisibility(View.VISIBLE);
                pager.setVisibility(View.VISIBLE);
                dy_more_notice_list_ll.setVisibility(View.GONE);
                fragmentSwitch(position);

            }
        });
        dy_more_notice_list.setAdapter(ballAdapter);
        // pager is assigned after the adapter's listener is created; the listener only reads it
        // when a row is tapped, so it is set by then.
        pager = view.findViewById(ResourceUtil.getId(activity, "dy_more_notice_frame"));
        pager.setOnClickListener(this);
        dy_more_notice_close = view.findViewById(ResourceUtil.getId(activity, "dy_more_notice_close"));
        dy_more_notice_close.setOnClickListener(this);
        dy_more_notice_back = view.findViewById(ResourceUtil.getId(activity, "dy_more_notice_back"));
        dy_more_notice_back.setOnClickListener(this);
        // The manager is kept for fragmentSwitch. Pages go into this fragment's child
        // FragmentManager, with the content frame as their container, so they go with it.
        FragmentTransaction transaction =  (manager = getChildFragmentManager()).beginTransaction();
        LogUtil.debug("content_list:" + content_list.size());
        // Every page receives its content through arguments before it is added to the frame, all
        // in one transaction. With three notices, page 0 is shown and pages 1 and 2 are added
        // hidden.
        for (int i = 0; i < moreNoticeFragmentList.size(); i++) {

            LogUtil.debug("moreNoticeFragmentList-i:" + i);
            Bundle bundle = new Bundle();
            bundle.putString("content", content_list.get(i));
            moreNoticeFragmentList.get(i).setArguments(bundle);
            transaction.add(pager.getId(),moreNoticeFragmentList.get(i));
            if (i == 0){
                transaction.show(moreNoticeFragmentList.get(0));
            } else {
                transaction.hide(moreNoticeFragmentList.get(i));
            }
        }
        // The commit is scheduled rather than run at once, so the pages attach after this view is
        // returned.
        transaction.commit();
        return view;

    }
    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name on each click, because the layout is resolved through
        // ResourceUtil rather than through generated constants.
        if (v.getId() == ResourceUtil.getId(activity, "dy_more_notice_close")) {
            DouYouManage.getInstance().getLoginNotice();
        } else if (v.getId() == ResourceUtil.getId(activity, "dy_more_notice_back")) {
            // Back only swaps the frame for the list; the shown page stays as it was until the
            // next row tap calls fragmentSwitch again.
            pager.setVisibility(View.GONE);
            dy_more_notice_list_ll.setVisibility(View.VISIBLE);
            dy_more_notice_back.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each Ballbtn to a row with a title and a red dot; the dot's visibility comes from
     * show_img_flage at the same position.
     */
    private class BallAdapter extends ArrayAdapter<Ballbtn> {
        private int resourceId;
        private BallAdapterListener listener;
        private Context mcontext;
        private List<View> views = new ArrayList<>();

        public BallAdapter(Context context, int textViewResourceId, List<Ballbtn> objects, BallAdapterListener listener) {
            super(context, textViewResourceId, objects);
            this.resourceId = textViewResourceId;
            this.mcontext = context;
            this.listener = listener;
        }

        /**
         *  同一条目的重复加载通过convertView 重用避免
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            Ballbtn ballbtn = getItem(position);
            View view;
            // A one-element array lets the anonymous click listener below reach the holder created
            // in this call.
            final ViewHolder[] viewHolder = new ViewHolder[1];
            // A fresh row is inflated and its views cached in a holder tag; a recycled row gets
            // its holder back from the tag instead of repeating the lookups.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder[0] = new ViewHolder();
                viewHolder[0].ballbtnName = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_title"));
                viewHolder[0].ballbtnImage = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_red"));
                viewHolder[0].ballLL = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_rl"));
                view.setTag(viewHolder[0]);
            } else {
                view = convertView;
                viewHolder[0] = (ViewHolder) view.getTag();
            }
            views.add(view);
            viewHolder[0].ballbtnName.setText(ballbtn.getName());
            viewHolder[0].ballbtnImage.setImageResource(ballbtn.getImageId());
            // Visibility is set on every bind in both branches, because a recycled row still
            // carries the dot state of the item it showed before.
            if (show_img_flage.get(position) == 1){
                viewHolder[0].ballbtnImage.setVisibility(View.GONE);
            }else {
                viewHolder[0].ballbtnImage.setVisibility(View.VISIBLE);
            }

            // The listener is replaced on each bind so that a recycled row reports its current
            // position, not the one it was first bound to.
            viewHolder[0].ballLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                    // The row is marked read before the refresh, so that the rebind started by
                    // notifyDataSetChanged keeps its dot hidden.
                    show_img_flage.set(position,1);
                    if (show_img_flage.get(position) == 1){
                        viewHolder[0].ballbtnImage.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                }
            });
            return view;
        }
        class ViewHolder {
            TextView ballbtnName;
            ImageView ballbtnImage;
            RelativeLayout ballLL;
        }
    }

    /**
     * Callback through which the adapter reports a tapped row position to the fragment.
     */
    public interface BallAdapterListener{

        void onItemClick(int position);
    }
    /**
     * Per-row red-dot flags, index-aligned with the rows: 0 shows the dot and 1 hides it.
     */
    private List<Integer> show_img_flage = new ArrayList<>();
    private String shou_img_str = "";
    private List<Integer> show_img_splist = new ArrayList<>();


    /**
     * Relies on manager set in onCreateView. For position 2 of four pages it shows page 2 and
     * hides pages 0, 1 and 3; a position outside the range hides every page.
     */
    private void fragmentSwitch(int position) {
        //只显示选中的公告页，其余隐藏
        FragmentTransaction transation =  manager.beginTransaction();
        for (int i = 0; i < moreNoticeFragmentList.size(); i++) {
            if (i == position){
                transation.show(moreNoticeFragmentList.get(position));
            }else {
                transation.hide(moreNoticeFragmentList.get(i));
            }
        }
        transation.commit();
    }




}
