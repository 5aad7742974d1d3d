/*
 * Shared base for the app's screens: onCreate makes the status bar translucent on KitKat and
 * later, tints it black, and records the activity in a static list that stays in creation order
 * until onDestroy removes it. setContentView decides whether content fits below the status bar and
 * wires the title bar's back button to finish. onResume registers the instance as the
 * application's current activity, which the static error dialog reads, and onDestroy clears it.
 * The static list drives finishing by class, finishing everything, the previous-activity lookup
 * and logout, while LiveGesture is a standalone touch helper.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.login.LoginManager;
import com.sellevo.mocon.ui.DialogLayout;
import com.sellevo.mocon.core.ui.TitlebarLayout;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.network.MoconNetworkConfigure;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.SystemStatusManager;
import com.sellevo.mocon.core.utils.SystemUtil;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

	private static final String tag = "BaseActivity";
	/**
	 * Live BaseActivity instances in creation order: added in onCreate and removed in onDestroy,
	 * so the last entry is the newest and index 0 the oldest.
	 */
	private static List<Activity> mActivityList = new ArrayList<>();

	protected TitlebarLayout titlebar;
	/**
	 * When true, setContentView lets the content draw under the status bar; only
	 * setContentViewUpToTop sets it.
	 */
	private boolean upContentToTop = false;
	protected SystemStatusManager tintManager;
	protected LinearLayout mEmptyView;
	protected TextView mTvEmpty;
	protected String pageTag;
	/**
	 * Month-day and hour-minute pattern, built once per activity in onCreate and null before that.
	 */
	protected SimpleDateFormat  sdf ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status needs KitKat; adjustToolbarHeight relies on the same version split to
		// make room for the status bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			//透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		tintManager = new SystemStatusManager(this);
		//设置状态栏颜色
		tintManager.setStatusBarTintEnabled(true);
		setStatusBarTintResource(R.color.colorBlack);
		sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		mActivityList.add(this);
		HBLog.d(tag, "name is:  " + this.getClass().getName()
				+ "-onCreate. ");
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// The first child of the system content frame is the root of the inflated layout. Its
		// insets follow upContentToTop, so setContentViewUpToTop must be called before this method
		// to have any effect.
		ViewGroup mContentView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		mContentView.setFitsSystemWindows(!upContentToTop);
		mContentView.setClipToPadding(!upContentToTop);
		// A layout with no titlebar view leaves titlebar null, and a view of another type throws
		// inside the try; either way titlebar is not set here, so setTitle and transparentBg do
		// nothing.
		try{
			titlebar = (TitlebarLayout) findViewById(R.id.titlebar);
			if(titlebar != null){
				titlebar.setClickBackListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseActivity.this.finish();
					}
				});
			}
		}catch(Exception e){
		}
	}


	public void setTitle(String title) {
		if(titlebar != null){
			titlebar.setTitle(title);
		}
	}

	public void setTitle(int strId) {
		if(titlebar != null){
			titlebar.setTitle(getString(strId));
		}
	}
	
	public void transparentBg(){
		if(titlebar != null){
			titlebar.transparentBg();
		}
	}


	public void setStatusBarTintResource(int resId){
		if(tintManager != null){
			tintManager.setStatusBarTintResource(resId);
		}
	}


	/**
	 * Acts only below API 21, where it clears the tint and flags the content to draw up to the
	 * top; on 21 and later nothing changes.
	 */
	public void setContentViewUpToTop(){
		if (Build.VERSION.SDK_INT < 21) {
			setStatusBarTintResource(0);
			upContentToTop = true;
		}
	}

	protected void showLoading() {
		ActivityLoading.showLoading(this, R.layout.activity_loading_simple);
	}

	protected void dismissLoading() {
		ActivityLoading.dismiss(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		HBLog.d(tag, "name is:  " + this.getClass().getName()
				+ "-onStart.");
	}

	@Override
	protected void onResume() {
		super.onResume();
		HBLog.d(tag, "name is:  " + this.getClass().getName()
				+ "-onResume.");
		// Marks this activity as current each time it returns to the foreground;
		// showGeneralErrorDialog uses the current activity as its host.
		HuabanApplication.getInstance().setCurrentActivity(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HBLog.d(tag, "name is:  " + this.getClass().getName()
				+ "-onPause.");

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		HBLog.d(tag, "name is:  " + this.getClass().getName()
				+ "-onStop.");
	}

	@Override
	public void onBackPressed() {
		HBLog.d(tag, "onBackPressed");
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HBLog.d(tag, "name is:  " + this.getClass().getName()
				+ "-onDestroy.");
		mActivityList.remove(this);
		// Clears the current activity only if it is still this one, because a newer activity may
		// already have registered itself in its own onResume before this one is destroyed.
		if (HuabanApplication.getInstance().getCurrentActivity() == this) {
			HuabanApplication.getInstance().setCurrentActivity(null);
		}
	}

	public boolean isDeviceLocked() {
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE) ;
		boolean locked = km.inKeyguardRestrictedInputMode();
		HBLog.d(tag, String.format("isDeviceLocked %b", locked));
		return locked;
	}
	public boolean isScreenOn() {
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		boolean isON =  pm.isScreenOn();
		HBLog.i(tag,String.format("isScreen on(%b)", isON));
		return isON;
	}

	/**
	 * Finishes each registered instance whose exact class matches; subclasses of actClass do not
	 * match, because getClass is compared with ==.
	 */
	protected static void finishActivity(Class actClass) {
		for (Activity activity : mActivityList) {
			if (activity != null && activity.getClass() == actClass) {
				activity.finish();
			}
		}
	}

	/**
	 * Skips activities that are already finishing; nothing is removed from the list here, since
	 * that happens as each one reaches onDestroy.
	 */
	public static void finishAllActivity() {
		for (Activity activity : mActivityList) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static int getActivityAccount() {
		return mActivityList.size();
	}



	public void startTargetActivity(Class cls) {
		Intent mIntent = new Intent(getApplicationContext(), cls);
		startActivity(mIntent);
	}

	// 返回上一个 Activity 的类
	protected final Class prevActivity() {
		// Uses the second-to-last entry of the creation-ordered list, e.g. with [A, B, C] it
		// returns B's class; with fewer than two entries it returns null.
		if (null != mActivityList && mActivityList.size() > 1) {
			Activity act = mActivityList.get(mActivityList.size() - 2);
			if (act != null) {
				return act.getClass();
			}
		}
		return null;
	}

	protected void addEmptyView(int stringId ,PagingRecyclerView recyclerView,RecyclerView.ItemDecoration divider){
		addEmptyView(getString(stringId), recyclerView,divider);
	}

	protected void addEmptyView(String msg,PagingRecyclerView recyclerView,RecyclerView.ItemDecoration divider){
		// Acts only when the adapter holds no items. The empty layout is inflated against the list
		// without attaching, so it gets the list's layout params, and is then set as the adapter
		// header. The divider is removed so it is not drawn around the empty view.
		if(recyclerView != null && recyclerView.getDataAdapter().getItemCount() <= 0 ){
			mEmptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_list_layout, recyclerView, false);
			mTvEmpty = (TextView)mEmptyView.findViewById(R.id.tv_empty_list);
			mTvEmpty.setText(msg);
			recyclerView.getDataAdapter().setHeaderView(mEmptyView);
			if(divider != null) recyclerView.removeItemDecoration(divider);
		}

	}


	protected void removeEmptyView(PagingRecyclerView recyclerView,RecyclerView.ItemDecoration divider){
		// Does nothing unless addEmptyView left a view in mEmptyView. Removing the divider before
		// adding it back keeps it from being registered twice, whether or not addEmptyView removed
		// it; clearing mEmptyView makes a second call do nothing.
		if(recyclerView != null && mEmptyView != null){
			if(divider != null) {
				recyclerView.removeItemDecoration(divider);
				recyclerView.addItemDecoration(divider);
			}

			recyclerView.getDataAdapter().removeHeader();
			mEmptyView = null ;
		}
	}

	/**
	 * Turns touches on a view into tap and four-direction swipe callbacks through a
	 * GestureDetector. Offset and distance are in pixels; velocity is in pixels per second.
	 */
	public static class LiveGesture implements View.OnTouchListener {

		private int offset = 100;
		private int distance = 200;
		private int velocity = 200;
		private LiveGestureListener liveGestureListener;
		private GestureDetector gestureDetector;

		public LiveGesture(Context mContext, LiveGestureListener liveGestureListener) {
			this.liveGestureListener = liveGestureListener;
			gestureDetector = new GestureDetector(mContext, new SimpleGestureListener());
		}

		public boolean onTouch(View v, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}

		class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {



			@Override
			public boolean onDown(MotionEvent e) {
				// Tap fires on every touch down, including the start of a swipe, and returning
				// false leaves the down event unconsumed.
				if (liveGestureListener != null) {
					liveGestureListener.tap();
				}
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A horizontal swipe needs horizontal travel to beat vertical travel by more than
				// offset, horizontal speed above velocity, and more than distance in one
				// direction. For example, x going from 500 to 150 while y moves 40 gives 350 - 40
				// = 310 > 100 and 350 > 200, so left fires if the speed is over 200.
				if (Math.abs(e1.getX() - e2.getX()) - Math.abs(e1.getY() - e2.getY()) > offset
						&& Math.abs(velocityX) > velocity) {
					if (e1.getX() - e2.getX() > distance) {

						if (liveGestureListener != null) {
							liveGestureListener.left();
						}
					}
					if (e2.getX() - e1.getX() > distance) {
						if (liveGestureListener != null) {
							liveGestureListener.right();
						}
					}
				}
				// Mirror test for vertical swipes. Each test needs one axis to beat the other by
				// more than offset, so at most one of the two blocks can fire.
				if (Math.abs(e1.getY() - e2.getY()) - Math.abs(e1.getX() - e2.getX()) > offset
						&& Math.abs(velocityY) > velocity) {
					if (e1.getY() - e2.getY() > distance) {
						if (liveGestureListener != null) {
							liveGestureListener.up();
						}
					}
					if (e2.getY() - e1.getY() > distance) {
						if (liveGestureListener != null) {
							liveGestureListener.down();
						}
					}
				}
				return false;
			}


		}

		public interface LiveGestureListener {
			void left();

			void right();

			void up();

			void down();

			void tap();
		}
	}


	@Override
	public void onClick(View v) {

	}

	/**
	 * Below KitKat the plain toolbar height is used. From KitKat on, the status bar is translucent
	 * (see onCreate), so the toolbar gets the combined status bar and toolbar height.
	 */
	protected void adjustToolbarHeight(ViewGroup toolbar) {
		if (toolbar != null) {
			ViewGroup.LayoutParams mLayoutParams = toolbar.getLayoutParams();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				mLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.toolbar_default_height);
			}else {
				mLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.statusbar_and_toolbar_height);
			}

			toolbar.setLayoutParams(mLayoutParams);
		}
	}

	/**
	 * Half the screen width after subtracting the divider dimension passed through dip2px, e.g. a
	 * 1080 px screen and a converted divider of 20 give (1080 - 20) / 2 = 530.
	 */
	protected int getAdjustGridViewSize(Context context) {
		int mScreenWidth = DisplayUtil.getScreenWidth(context);
		return (mScreenWidth - DisplayUtil.dip2px(context, (getResources().getDimension(R.dimen.grid_item_divider_height)))) / 2;
	}


	public static void onLogoutToLogin(String msg) {
		if (!StringUtil.isNullOrEmpty(msg))
			HBLog.e("onLogoutToLogin", msg);
		LoginManager.onLogout();

		int size = mActivityList.size();
		// 没有可用于启动登录页的 Activity
		if (size == 0) {
			return;
		}
		// The newest activity decides. If login is already on top, nothing more happens; otherwise
		// login is launched from the oldest activity, and then every registered activity,
		// including that one, is finished.
		Activity mCur = mActivityList.get(size - 1);
		if (mCur.getClass() != LoginPageActivity.class) {
			LoginPageActivity.launch(mActivityList.get(0));
			finishAllActivity();
		}
	}

	public String getPageTag() {
		return pageTag;
	}

	public void setPageTag(String pageTag) {
		this.pageTag = pageTag;
	}

	/**
	 * Last dialog created by showGeneralErrorDialog; while it is showing, later calls are ignored.
	 */
	private static DialogLayout sUpgradingAlertDialg = null;
	public static void showGeneralErrorDialog(final String errorMsg, final String buttonText) {
		// Shows nothing when the app is in the background, when no activity is current, or while
		// an earlier dialog is still on screen.
		if (SystemUtil.isAppOnForeground() && HuabanApplication.getInstance().getCurrentActivity() != null && ( sUpgradingAlertDialg == null || !sUpgradingAlertDialg.isShowing())) {
			HuabanApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Reads the current activity again on the UI thread, because it may have
					// changed since the check above.
					Activity currentActivity = HuabanApplication.getInstance().getCurrentActivity();
					if (currentActivity != null) {
						sUpgradingAlertDialg = new DialogLayout(currentActivity);
						sUpgradingAlertDialg.show();
						// The back key cannot close the dialog; the only way out is OK, which
						// closes it and exits the app.
						sUpgradingAlertDialg.enableCloseOnBackKey(false);
						if (errorMsg != null) {
							sUpgradingAlertDialg.setTitle(errorMsg);
							sUpgradingAlertDialg.showText();
						}
						if (buttonText != null && !buttonText.isEmpty()) {
							sUpgradingAlertDialg.setOKText(buttonText);
						} else {
							sUpgradingAlertDialg.setOKText("确定");
						}
						sUpgradingAlertDialg.hideCancelButton();
						sUpgradingAlertDialg.setViewHolderOkCallBack(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								sUpgradingAlertDialg.close();
								MoconNetworkConfigure.exitApp();
							}
						});
					}
				}
			});

		}
	}
}
