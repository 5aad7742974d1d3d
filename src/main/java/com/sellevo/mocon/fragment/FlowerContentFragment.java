/*
 * Home screen tab host. The first onCreateView builds a TabLayout tied to a ViewPager backed by
 * FlowerTabAdapter, with titles from the home_page_tag array, and later calls reuse that cached
 * view. Tab selections move the pager and report an analytics event, page selections are forwarded
 * to HomePageActivity, and the search and rank icons open their activities through the inherited
 * click handling. onCreate casts the host to HomePageActivity, so any other host fails there. A
 * local broadcast receiver for "UserRefresh" is registered with the view and unregistered in
 * onDestroy.
 */
package com.sellevo.mocon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.activity.RankBoradCenterActivity;
import com.sellevo.mocon.activity.SearchPageActivity;
import com.sellevo.mocon.adapter.FlowerTabAdapter;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.model.OperateTag;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FlowerContentFragment extends BaseFragment
{

	private View parentView;
	private TabLayout mNaviTabLayout;
	private ViewPager mViewPager;
	private FlowerTabAdapter mAdapter;
	ImageView mSearchInput;
	private String mUserSearchText;
	private HomePageActivity mActivity;
	private static int lastSelectPosition = 0;
	private String[] mTitles;
	private ArrayList<OperateTag> mTagList;
	private LocalBroadcastManager lbm;
	private BroadcastReceiver broadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = (HomePageActivity) getActivity();
		mUserSearchText = getResources().getString(R.string.user_search_txt);
	}

	/**
	 * Reports the home category event with the tab's title under "tag"; id must be a valid index
	 * into mTitles.
	 */
	private void setEvent(int id) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tag",mTitles[id]);
		MobclickAgent.onEvent(getActivity(),AnalysisConstant.EVENT_HOME_MAOCON_CATEGORY,hashMap);
	}

	@SuppressWarnings("ResourceType")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated and wired only once per fragment instance. Later onCreateView
		// calls return the same view without repeating the setup below.
		if (parentView == null) {
			parentView = inflater.inflate(R.layout.fragment_mocon, container, false);
			mNaviTabLayout=(TabLayout)parentView.findViewById(R.id.tab_layout);
			mViewPager= (ViewPager) parentView.findViewById(R.id.viewpager);
			mSearchInput = (ImageView) parentView.findViewById(R.id.iv_search);
			ImageView iv_board = (ImageView) parentView.findViewById(R.id.iv_rank_board);
			if (mSearchInput != null) {
				// Clicks go to the onClick override below, which BaseFragment lets this fragment
				// receive as a View.OnClickListener.
				mSearchInput.setOnClickListener(this);
			}
			if (iv_board != null) {
				iv_board.setOnClickListener(this);
			}
			mTitles=getResources().getStringArray(R.array.home_page_tag);
			// Keeps up to three pages on each side of the current one alive instead of recreating
			// them while swiping.
			mViewPager.setOffscreenPageLimit(3);
			mAdapter=new FlowerTabAdapter(this,mTitles,mTagList);
			mViewPager.setAdapter(mAdapter);
			//设置选中事件
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					((HomePageActivity)getActivity()).setAnnouncementSubIndex(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			//设置tablayout与viewpager关联
			mNaviTabLayout.setupWithViewPager(mViewPager);
			//设置每个tab的标题
			for (int i=0;i<mTitles.length;i++)
			{
				// setupWithViewPager created the tabs from the adapter, and their text is replaced
				// here by mTitles. getTabAt returns null for indexes past the last tab.
				TabLayout.Tab tab=mNaviTabLayout.getTabAt(i);
				if (tab != null) {
					tab.setText(mTitles[i]);
				}
			}
			//设置滚动模式，当超过5个标签的时候启动
			if (mTitles.length>5)
			{
				// With six or more titles the tabs scroll; up to five stay fixed.
				mNaviTabLayout.setTabMode(mNaviTabLayout.MODE_SCROLLABLE);
			}
			//设置tab选择事件
			mNaviTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
			{
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					// Jumps without smooth scrolling. Positions 0 to 6 each send the same event
					// through setEvent; a tab at position 7 or later sends none.
					mViewPager.setCurrentItem(tab.getPosition(), false);
					switch (tab.getPosition()) {
						case 0:
							setEvent(tab.getPosition());
							break;
						case 1:
							setEvent(tab.getPosition());
							break;
						case 2:
							setEvent(tab.getPosition());
							break;
						case 3:
							setEvent(tab.getPosition());
							break;
						case 4:
							setEvent(tab.getPosition());
							break;
						case 5:
							setEvent(tab.getPosition());
							break;
						case 6:
							setEvent(tab.getPosition());
							break;
						default:
							break;
					}
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {

				}
			});
			//默认选中第二个
			mViewPager.setCurrentItem(1,false);
			// Registered inside the once-only setup, so the receiver is added once per instance
			// and lives until onDestroy rather than with the view.
			lbm=LocalBroadcastManager.getInstance(getContext());
			broadcastReceiver= new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getStringExtra("UserRefresh")=="UserRefresh")
					{
					}
				}
			};
			//广播注册
			lbm.registerReceiver(broadcastReceiver,new IntentFilter("UserRefresh"));

		}
		// A cached view may still be attached to the container from an earlier onCreateView. A
		// View can have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) parentView.getParent();
		if(parent != null) {
			parent.removeView(parentView);
		}
		return parentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.iv_rank_board:
				startTargetActivity(RankBoradCenterActivity.class);
				break;
			case R.id.iv_search:
				startTargetActivity(SearchPageActivity.class);
				// Applied right after startActivity so the search screen fades in and this one
				// fades out instead of using the default transition.
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;
		}
	}

	/**
	 * Builds the full tab list: the default home_page_tag titles followed by the names of
	 * OperateTag entries parsed from the "home_tab_list" setting. A missing setting gives null
	 * from Gson, which leaves any earlier mTagList in place. With 5 defaults and 2 stored tags the
	 * result has 7 entries, with the tags at indexes 5 and 6. With no tags, the default array
	 * itself is returned.
	 */
	private String[] getHomeTag(){
		AppGlobalSetting global = new AppGlobalSetting(getActivity());
		String listJson = global.getStringGlobalItem("home_tab_list", null);
		Gson gson = new Gson();
		ArrayList<OperateTag> result = gson.fromJson(listJson, new TypeToken<ArrayList<OperateTag>>() {
		}.getType());
		if (result != null) {
			mTagList = result;
		}
		String[] hometagDefault = getResources().getStringArray(R.array.home_page_tag);
		String[] homeTagComplete;
		if (mTagList != null && mTagList.size() > 0) {
			homeTagComplete = new String[hometagDefault.length + mTagList.size()];
			int index = 0;
			for (index = 0; index < hometagDefault.length; index++) {
				homeTagComplete[index] = hometagDefault[index];
			}
			for (index = 0; index < mTagList.size(); index++) {
				homeTagComplete[hometagDefault.length + index] = mTagList.get(index).getName();
			}
		} else {
			homeTagComplete = hometagDefault;
		}
		return homeTagComplete;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause under the class's simple name.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver added in onCreateView, then passes this fragment to
		// ApiClientHelper.dequeue.
		lbm.unregisterReceiver(broadcastReceiver);
		ApiClientHelper.dequeue(this);
	}
}
