/*
 * Shows a floating panel over the host activity, with a side list of buttons on one side and a
 * frame on the other that holds six fragments, only one of them visible at a time. setViews
 * inflates the layout once, and intView fills the list, wires the click handlers and adds all six
 * fragments to the host activity's FragmentManager with the first one shown. A row click goes from
 * BallAdapter to the BallAdapterListener, which calls fragmentSwitch with the row position.
 * removeContentView removes the fragments and views on the UI thread, clears the fields and brings
 * the float ball back. intView must run before fragmentSwitch or removeContentView, because both
 * use the manager and fragment fields that intView sets.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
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
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.Ballbtn;
import com.sdk.douyou.dialog.news.fragment.CouponFragment;
import com.sdk.douyou.dialog.news.fragment.CustomerFragment;
import com.sdk.douyou.dialog.news.fragment.DouYouMoreNoticecFragment;
import com.sdk.douyou.dialog.news.fragment.GiftBagFragment;
import com.sdk.douyou.dialog.news.fragment.MoreGameFragment;
import com.sdk.douyou.dialog.news.fragment.PersonalFragment;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class DouYouBallFuncActivity extends BaseFloatActivity {
	private ImageView dy_ball_func_back;
	private LinearLayout douyou_ball_func_ll;
	private RelativeLayout right_back;

	/**
	 * The six pages are created and added in intView and set to null in removeContentView. At any
	 * time fragmentSwitch leaves exactly one of them shown.
	 */
	private PersonalFragment fragment01;//个人中心
	private CustomerFragment fragment02;//联系客服
	private GiftBagFragment fragment03;//礼包
	private DouYouMoreNoticecFragment fragment04;//公告
	private CouponFragment fragment05;//优惠券
	private MoreGameFragment fragment06;//更多游戏

	private FragmentManager manager;
	private FrameLayout pager;
	private ListView dy_ball_func_list;
	private BallAdapter ballAdapter;

	public DouYouBallFuncActivity(Activity activity) {
		super(activity);
	}

	/**
	 * Maps a list position to one fragment to show and hides the other five. The mapping does not
	 * follow field order: 2 shows fragment04, 3 shows fragment06, 4 shows fragment05 and 5 shows
	 * fragment03. Any other value commits an empty transaction.
	 */
	private void fragmentSwitch(int page) {
		FragmentTransaction transaction = manager.beginTransaction();
		switch (page) {
			//个人中心
			case 0:
				transaction.show(fragment01)
						.hide(fragment02)//联系客服
						.hide(fragment03)//礼包
						.hide(fragment04)//公告
						.hide(fragment05)//优惠券
						.hide(fragment06);// 更多游戏
				break;
			//客服
			case 1:
				LogUtil.debug("kf_type:" + Constant.kf_type);
				transaction.show(fragment02)//联系客服
						.hide(fragment01)//个人中心
						.hide(fragment03)//礼包
						.hide(fragment04)//公告
						.hide(fragment05)//优惠券
						.hide(fragment06);// 更多游戏
				break;
			//公告
			case 2:
				transaction.show(fragment04)//公告
						.hide(fragment01)//个人中心
						.hide(fragment02)//联系客服
						.hide(fragment03)//礼包
						.hide(fragment05)//优惠券
						.hide(fragment06);// 更多游戏
				break;
			//更多游戏
			case 3:
				transaction.show(fragment06)//更多游戏
						.hide(fragment01)//个人中心
						.hide(fragment02)//联系客服
						.hide(fragment03)//礼包
						.hide(fragment04)//公告
						.hide(fragment05);//优惠券
				break;
			case 4:
				transaction.show(fragment05)//优惠券
						.hide(fragment01)//个人中心
						.hide(fragment02)//联系客服
						.hide(fragment03)//礼包
						.hide(fragment04)//公告
						.hide(fragment06);// 更多游戏
				break;
			case 5:
				transaction.show(fragment03)//礼包
						.hide(fragment01)//个人中心
						.hide(fragment02)//联系客服
						.hide(fragment04)//公告
						.hide(fragment05)//优惠券
						.hide(fragment06);// 更多游戏
				break;
		}
		// commit schedules the show/hide change on the main thread instead of applying it at once.
		transaction.commit();
	}

	@Override
	public void setViews(String name) {
		// Makes the build happen only once while the panel is open. removeContentView sets
		// contentView back to null, so the next call builds the panel again.
		if (contentView != null) return;
		setContentView(ResourceUtil.getLayoutId(activity, "douyou_ball_func"));
		intView();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	/**
	 * Builds the row data, binds the views and registers every page fragment. The order of the
	 * rows decides which page each position opens in fragmentSwitch.
	 */
	private void intView() {
		setContentView(ResourceUtil.getLayoutId(activity, "douyou_ball_func"));
		final List<Ballbtn> list = new ArrayList<>();
		Ballbtn personal = new Ballbtn("\u6211\u7684", ResourceUtil.getDrawableId(activity, "douyou_personal"));// 个人中心
		list.add(personal);
		Ballbtn customer = new Ballbtn("\u5ba2\u670d", ResourceUtil.getDrawableId(activity, "douyou_customer_red"));// 联系客服
		list.add(customer);
		Ballbtn notice = new Ballbtn("\u516c\u544a", ResourceUtil.getDrawableId(activity, "douyou_func_notice_red"));// 公告
		list.add(notice);
		// Without openMoreGame the list has three rows, at positions 0 to 2, and no row reaches
		// fragment06.
		if (Constant.openMoreGame) {
			Ballbtn moreGame = new Ballbtn("\u66f4\u591a\u6e38\u620f", ResourceUtil.getDrawableId(activity, "douyou_more_games"));// 更多游戏
			list.add(moreGame);
		}
		dy_ball_func_list = contentView.findViewById(ResourceUtil.getId(activity, "dy_ball_func_list"));
		// The adapter passes the row position unchanged as the page number for fragmentSwitch.
		ballAdapter = new BallAdapter(activity, ResourceUtil.getLayoutId(activity, "douyou_ball_func_list"), list, new BallAdapterListener() {
			@Override
			public void onItemClick(int page) {
				fragmentSwitch(page);
				// After the first click on position 1 or 2, the row's drawable changes from the
				// "_red" resource to the plain one. notifyDataSetChanged then rebinds the rows so
				// the new image is drawn.
				if (page == 1) {
					Ballbtn item = ballAdapter.getItem(page);
					item.setImageId(ResourceUtil.getDrawableId(activity, "douyou_customer"));
				}
				if (page == 2) {
					Ballbtn item = ballAdapter.getItem(page);
					item.setImageId(ResourceUtil.getDrawableId(activity, "douyou_func_notice"));
				}
				ballAdapter.notifyDataSetChanged();
			}
		});
		dy_ball_func_list.setAdapter(ballAdapter);

		pager = contentView.findViewById(ResourceUtil.getId(activity, "dy_ball_func_frame"));
		// pager, the back image, right_back and the outer layout all report to this class's
		// onClick. Only right_back and douyou_ball_func_ll close the panel there.
		pager.setOnClickListener(this);

		dy_ball_func_back = contentView.findViewById(ResourceUtil.getId(activity, "dy_ball_func_back"));
		dy_ball_func_back.setOnClickListener(this);

		right_back = contentView.findViewById(ResourceUtil.getId(activity, "right_back"));
		right_back.setOnClickListener(this);
		douyou_ball_func_ll = contentView.findViewById(ResourceUtil.getId(activity, "douyou_ball_func_ll"));
		douyou_ball_func_ll.setOnClickListener(this);

		// All six pages are added to the same frame in one transaction. A later switch then only
		// toggles visibility and never creates a fragment again.
		manager = activity.getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		fragment01 = new PersonalFragment();//个人中心
		fragment02 = new CustomerFragment();//联系客服
		fragment03 = new GiftBagFragment();//礼包
		fragment04 = new DouYouMoreNoticecFragment();//公告
		fragment05 = new CouponFragment();//优惠券
		fragment06 = new MoreGameFragment();// 更多游戏
		transaction.add(pager.getId(), fragment01);
		transaction.add(pager.getId(), fragment02);
		transaction.add(pager.getId(), fragment03);
		transaction.add(pager.getId(), fragment04);
		transaction.add(pager.getId(), fragment05);
		transaction.add(pager.getId(), fragment06);

		// Starts on the same page as fragmentSwitch(0).
		transaction.show(fragment01)
				.hide(fragment02)//联系客服
				.hide(fragment03)//礼包
				.hide(fragment04)//公告
				.hide(fragment05)//优惠券
				.hide(fragment06);// 更多游戏
		transaction.commit();
	}

	public interface BallAdapterListener {
		void onItemClick(int i);
	}

	/**
	 * Binds each Ballbtn to an image and a label, and makes the tapped row look selected by
	 * scaling it.
	 */
	private class BallAdapter extends ArrayAdapter<Ballbtn> {
		private int resourceId;
		private Context mcontext;
		private BallAdapterListener listener;
		/**
		 * Records every view that getView returns, so a click can shrink all the other rows back
		 * to normal size.
		 */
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
				viewHolder.ballbtnImage = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_item_image"));
				viewHolder.ballbtnName = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_item_text"));
				viewHolder.ballLL = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_item_ll"));
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			// Recycled views are added again, so the same view can appear in the list more than
			// once. The reset loop only sets scale, so a duplicate changes nothing.
			views.add(view);
			viewHolder.ballbtnImage.setImageResource(ballbtn.getImageId());
			viewHolder.ballbtnName.setText(ballbtn.getName());
			viewHolder.ballLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped row grows to 1.2 times its size, and every other recorded view
					// goes back to 1.0.
					v.setScaleX(1.2f);
					v.setScaleY(1.2f);
					for (View view : views) {
						if (view != v) {
							view.setScaleX(1.0f);
							view.setScaleY(1.0f);
						}
					}
					notifyDataSetChanged();
					// position is captured when the row is bound, so the listener gets the row's
					// index in the adapter's list.
					listener.onItemClick(position);
				}
			});
			return view;
		}

		class ViewHolder {
			ImageView ballbtnImage;
			TextView ballbtnName;
			LinearLayout ballLL;

		}

	}

	/**
	 * 用浏览器打开客服链接
	 */
	private void reportGetInfo() {
		try {
			LogUtil.debug("\u8df3\u8f6c\u5ba2\u670d\u5730\u5740-----------------------");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(Constant.kf_link);
			intent.setData(content_url);

			// resolveActivity returns null when no installed app handles ACTION_VIEW for this Uri.
			// In that case a toast is shown instead of the chooser.
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				intent.resolveActivity(activity.getPackageManager());
				activity.startActivity(Intent.createChooser(intent, "\u8bf7\u9009\u62e9\u6d4f\u89c8\u5668"));
			} else {
				// The toast is created with null text and filled in with setText before it is
				// shown.
				Toast toast = Toast.makeText(activity, null, Toast.LENGTH_LONG);
				toast.setText("\u94fe\u63a5\u9519\u8bef\u6216\u65e0\u6d4f\u89c8\u5668");
				toast.show();
			}
		} catch (Exception e) {
			// Any exception from parsing or starting the intent is only printed, so the panel
			// stays open.
			e.printStackTrace();
		}

	}

	@Override
	public void removeContentView() {
		if (contentView != null) {
			// The removal is posted to the UI thread because views and fragment transactions have
			// to change there. If the caller is already on that thread, the work runs at once.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("DouYou", "removeContentView: threadName" + Thread.currentThread().getName());
					// The six pages leave the activity's FragmentManager with the panel, so reopening
					// it does not pile up another six.
					manager.beginTransaction().remove(fragment01).remove(fragment02).remove(fragment03)
							.remove(fragment04).remove(fragment05).remove(fragment06).commit();
					// contentView is cast to a ViewGroup and its children are removed first, then
					// it is detached from its parent.
					ViewGroup parent = (ViewGroup) contentView.getParent();
					ViewGroup rootView = (ViewGroup) contentView;
					int childCount = rootView.getChildCount();
					rootView.removeAllViews();
					Log.d("DouYou", "removeContentView: childCount=" + childCount);
					parent.removeView(contentView);
					pager = null;
					manager = null;
					fragment01 = null;
					fragment02 = null;
					fragment03 = null;
					fragment04 = null;
					fragment05 = null;
					fragment06 = null;
					dy_ball_func_back = null;
					dy_ball_func_list = null;
					contentView = null;
					right_back = null;
					// Clearing isShow and showing the float ball again returns the SDK to its
					// collapsed state.
					isShow = false;
					DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Resource ids are looked up by name on each click and compared with the id of the clicked
		// view.
		if (v.getId() == ResourceUtil.getId(activity, "right_back")) {
			removeContentView();
		} else if (v.getId() == ResourceUtil.getId(activity, "douyou_ball_func_ll")) {
			removeContentView();
		}
	}
}
