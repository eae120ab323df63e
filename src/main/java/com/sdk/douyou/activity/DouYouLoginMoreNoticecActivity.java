/*
 * Shows a standalone notice screen: a list of titles built from Constant.douyou_more_notice_msg, a
 * JSON array of objects with "title" and "content", and one MoreNoticeFragment per notice placed
 * in a frame. onCreate sets the layout and calls intView. intView parses the notices into parallel
 * lists, binds the adapter and adds every fragment, showing only the first. Tapping a row shows
 * that row's fragment through fragmentSwitch and marks the row read, which hides its red dot. The
 * close button finishes the activity.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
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
import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.Ballbtn;
import com.sdk.douyou.dialog.news.fragment.MoreNoticeFragment;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DouYouLoginMoreNoticecActivity extends Activity implements View.OnClickListener {

	private Activity activity;
	private LinearLayout douyou_more_notice_ll;
	private ImageView dy_more_notice_back;
	private ImageView dy_more_notice_close;

	private List<MoreNoticeFragment> moreNoticeFragmentList = new ArrayList<>();
	private FragmentManager manager;
	private FrameLayout pager;
	private ListView dy_more_notice_list;
	private String more_notice_list;
	private List<String> content_list = new ArrayList<>();
	/**
	 * Read flag per row: 1 hides the red dot, 0 shows it. Index i here, in list, in content_list
	 * and in moreNoticeFragmentList all refer to the same notice, so these lists must stay the
	 * same length and order.
	 */
	private List<Integer> show_img_flage = new ArrayList<>();
	private String shou_img_str = "";
	private List<Integer> show_img_splist = new ArrayList<>();

	/**
	 * Shows the fragment at index page and hides every other one. A page outside the list leaves
	 * every fragment hidden.
	 */
	private void fragmentSwitch(int page) {
		FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < moreNoticeFragmentList.size(); i++) {
			if (i == page) {
				transaction.show(moreNoticeFragmentList.get(page));
			} else {
				transaction.hide(moreNoticeFragmentList.get(i));
			}
		}
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "douyou_login_more_notice"));
		activity = this;

		intView();
	}

	protected void intView() {
		douyou_more_notice_ll = findViewById(ResourceUtil.getId(activity, "douyou_more_notice_ll"));
		// In portrait, the panel's width is set from the margin_300 dimension, read through the
		// SDK's stored context.
		if (DouYou.getInstance().context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ViewGroup.LayoutParams layoutParams = douyou_more_notice_ll.getLayoutParams();
			layoutParams.width = (int) DouYou.getInstance().context.getResources().getDimension(ResourceUtil.getDimens(DouYou.getInstance().context,"margin_300"));
			douyou_more_notice_ll.setLayoutParams(layoutParams);
		}
		more_notice_list = Constant.douyou_more_notice_msg;
		List<Ballbtn> list = new ArrayList<>();

		// For example, [{"title":"A","content":"x"},{"title":"B","content":"y"}] gives rows A and
		// B, two fragments, content_list [x, y] and flags [0, 0]. A missing key becomes an empty
		// string.
		if(!TextUtils.isEmpty(more_notice_list)) {
			try {
				JSONArray jsonArray = new JSONArray(more_notice_list);
				for (int i=0; i< jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					LogUtil.debug(jsonObject.toString());
					Ballbtn custom = new Ballbtn(jsonObject.optString("title", ""), ResourceUtil.getDrawableId(activity, "red_circle"));
					list.add(custom);

					MoreNoticeFragment fragment = new MoreNoticeFragment();
					moreNoticeFragmentList.add(fragment);
					content_list.add(jsonObject.optString("content", ""));
					// Each parsed notice starts unread, so its dot is visible.
					show_img_flage.add(0);
				}
			} catch (JSONException e) {
				// Malformed JSON is rethrown unchecked, and onCreate fails with it.
				throw new RuntimeException(e);
			}
		}else {
			// An empty or null message gives one placeholder row with flag 1, so the placeholder
			// shows no dot.
			Ballbtn custom = new Ballbtn("\u6682\u65e0\u516c\u544a", ResourceUtil.getDrawableId(activity, "red_circle"));
			MoreNoticeFragment fragment = new MoreNoticeFragment();
			moreNoticeFragmentList.add(fragment);
			content_list.add("\u6682\u65e0\u516c\u544a");
			list.add(custom);
			show_img_flage.add(1);
		}

		dy_more_notice_list = findViewById(ResourceUtil.getId(activity, "dy_more_notice_list"));
		BallAdapter ballAdapter = new BallAdapter(activity, ResourceUtil.getLayoutId(activity, "douyou_login_more_notice_list"), list, new BallAdapterListener() {
			@Override
			public void onItemClick(int page) {
				LogUtil.debug("onItemClick---------------");
				fragmentSwitch(page);
			}
		});
		dy_more_notice_list.setAdapter(ballAdapter);

		pager = findViewById(ResourceUtil.getId(activity, "dy_more_notice_frame"));
		// A click on the frame reaches onClick, but onClick only acts on the close button.
		pager.setOnClickListener(this);

		dy_more_notice_close = findViewById(ResourceUtil.getId(activity, "dy_more_notice_close"));
		dy_more_notice_close.setVisibility(View.VISIBLE);
		dy_more_notice_close.setOnClickListener(this);

		manager = activity.getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		LogUtil.debug("content_list:"+content_list.size());
		for(int i = 0; i < moreNoticeFragmentList.size(); i++) {
			LogUtil.debug("moreNoticeFragmentList-i:"+i);
			// Each fragment receives its notice text in its arguments under "content", and the
			// index keeps it matched to its row.
			Bundle data = new Bundle();//数据
			data.putString("content", content_list.get(i));
			moreNoticeFragmentList.get(i).setArguments(data);//设置数据
			transaction.add(pager.getId(), moreNoticeFragmentList.get(i));
			// Only index 0 is shown at start, the same result as fragmentSwitch(0).
			if(i == 0)
				transaction.show(moreNoticeFragmentList.get(0));
			else
				transaction.hide(moreNoticeFragmentList.get(i));
		}
		transaction.commit();
	}

	public interface BallAdapterListener {
		void onItemClick(int i);
	}

	private class BallAdapter extends ArrayAdapter<Ballbtn> {
		private int resourceId;
		private Context mcontext;
		private BallAdapterListener listener;
		private List<View> views = new ArrayList<>();

		public BallAdapter(Context context, int textViewResourceId, List<Ballbtn> objects, BallAdapterListener allAdapterListener) {
			super(context, textViewResourceId, objects);
			resourceId = textViewResourceId;
			mcontext = context;
			listener = allAdapterListener;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Ballbtn ballbtn = getItem(position);
			View view;
			ViewHolder viewHolder;
			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.ballbtnName = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_title"));
				viewHolder.ballbtnImage = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_red"));
				viewHolder.ballLL = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_rl"));
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			// Every bound view is added, recycled ones included. The views list is never read in
			// this class.
			views.add(view);
			viewHolder.ballbtnName.setText(ballbtn.getName());
			viewHolder.ballbtnImage.setImageResource(ballbtn.getImageId());
			// 标记为 1 表示已读，隐藏红点
			if(show_img_flage.get(position) == 1)
				viewHolder.ballbtnImage.setVisibility(View.GONE);
			else
				viewHolder.ballbtnImage.setVisibility(View.VISIBLE);

			// The click first switches the page, then sets the flag to 1. Because the flag is kept
			// in the list, the dot stays hidden when notifyDataSetChanged rebinds the row or the
			// view is recycled.
			viewHolder.ballLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(position);
					show_img_flage.set(position,1);
					if(show_img_flage.get(position) == 1)
						viewHolder.ballbtnImage.setVisibility(View.GONE);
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


	@Override
	public void onClick(View v) {
		// Only the close button is handled. finish ends this activity and the fragments held by
		// its FragmentManager.
		if(v.getId() == ResourceUtil.getId(activity, "dy_more_notice_close")){
			this.finish();
		}
	}
}
