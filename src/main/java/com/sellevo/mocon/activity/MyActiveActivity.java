/*
 * Shows a user's activities in two tabs, joined and collected, with a ViewPager linked to a
 * TabLayout. Each page is a FragmentBookShow built from the resolved user id and the page
 * position, 0 or 1. The user id comes from the userId extra, falling back to the logged-in user's
 * id when the extra is missing or empty.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.fragment.FragmentBookShow;

public class MyActiveActivity extends BaseActivity {

	private String[] tabNames = {"参加的", "收藏的"};
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_active);
		setTitle(R.string.user_active_title);
		initData();
	}

	public void initData() {
		this.getUserId_2();
		mTabLayout = (TabLayout)findViewById(R.id.tab_layout);
		mViewPager = (ViewPager)findViewById(R.id.view_pager);
		
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override 
			public Fragment getItem(int position) { 
				// The user id is resolved again for each page the adapter creates, so both tabs
				// use the same extra or fallback.
				return FragmentBookShow.newInstance(MyActiveActivity.this, getUserId_2(), position);
			}
			
			@Override 
			public CharSequence getPageTitle(int position) { 
				return tabNames[position]; 
			}
			
			@Override 
			public int getCount() { 
				return tabNames.length; 
			}
		});
		
		// Runs after setAdapter, so the tabs are built from the adapter's count and getPageTitle
		// values.
		mTabLayout.setupWithViewPager(mViewPager);
	}
	
	private String getUserId_2() {
		String userId = this.getIntent().getStringExtra("userId");
		if(StringUtil.isNullOrEmpty(userId)){
			userId = LoginManager.getUser().id;
		}
		return userId;
	}
	
	/**
	 * Always puts a non-empty request into the extra: a null or empty userId is replaced by
	 * LoginManager's current user id before starting.
	 */
	public static void showMyActiveActivity(Activity activity, String userId){
		Intent intent = new Intent(activity, MyActiveActivity.class);
		if(StringUtil.isNullOrEmpty(userId)){
			intent.putExtra("userId", LoginManager.getUser().id);
		}else{
			intent.putExtra("userId", userId);
		}
		activity.startActivity(intent);
	}
}
