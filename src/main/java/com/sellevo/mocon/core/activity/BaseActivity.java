/*
 * Base for the app's activities: it sets up a translucent, tinted status bar, wires the title
 * bar's back button, logs lifecycle steps, reports resume and pause to analytics, and keeps a
 * static list of live instances. Each instance is added in onCreate and removed in onDestroy, so
 * the list runs from oldest to newest and static helpers can finish one class or all of them. It
 * also offers empty-list headers for paging lists, toolbar and grid sizing, and a touch listener
 * that turns flings into left, right, up and down callbacks.
 */
package com.sellevo.mocon.core.activity;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.application.BaseApplication;
import com.sellevo.mocon.core.ui.TitlebarLayout;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SystemStatusManager;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
	private final static String tag = "BaseActivity";
	// 存放所有Activity的列表，用于统一对其进行控制
	public static List<Activity> mActivityList = new ArrayList<Activity>();

	/**
	 * Set in setContentView from the view with id titlebar. It stays null when the layout has
	 * none, and the title and background helpers then do nothing.
	 */
	protected TitlebarLayout titlebar;
	
	protected SystemStatusManager tintManager;
	protected SimpleDateFormat sdf;
	// 页面的唯一标识
	protected String pageTag;
	
	protected LinearLayout mEmptyView;
	protected TextView mTvEmpty;
	
	/**
	 * When true, setContentView lets content draw under the status bar instead of fitting below
	 * it.
	 */
	private boolean upContentToTop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (android.os.Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window = getWindow();
			window.setFlags(
					bits,
					bits);
		}

		tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		setStatusBarTintResource(R.color.colorBlack);
		sdf =  new SimpleDateFormat("MM月dd日 HH:mm");
		// Every subclass registers here through super.onCreate and is removed in onDestroy.
		// MoconInvalidUserListener and prevActivity treat the last entry as the newest.
		mActivityList.add(this);
		HBLog.d(tag, "name is:  " + this.getClass().getName() + "-onCreate. ");
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		// Child 0 of android.R.id.content is the root of the inflated layout. With
		// fitsSystemWindows true it gets padding for the status bar, so content is not hidden
		// under the translucent bar.
		ViewGroup contentView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		contentView.setFitsSystemWindows(!upContentToTop);
		contentView.setClipToPadding(!upContentToTop);

		// A titlebar view of another type throws on the cast; the exception is swallowed and
		// titlebar keeps its earlier value.
		try {
			titlebar = (TitlebarLayout) findViewById(R.id.titlebar);
			if (titlebar != null) {
				titlebar.setClickBackListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.fade_in_activity, R.anim.push_out_right);
					}
				});
			}
		} catch (Exception e) {
			// 忽略titlebar初始化时的异常
		}
	}

	public void setTitle(String title) {
		if (titlebar != null)
			titlebar.setTitle(title);
	}

	@Override
	public void setTitle(int strId) {
		if (titlebar != null)
			titlebar.setTitle( getString(strId));
	}

	public void transparentBg() {
		if (titlebar != null)
			titlebar.transparentBg();
	}

	public void setStatusBarTintResource(int resId) {
		if (tintManager != null)
			tintManager.setStatusBarTintResource(resId);
	}

	/**
	 * Has an effect only below Lollipop, and only if called before setContentView, because the
	 * flag is read there. It clears the tint and lets content reach the top of the screen.
	 */
	public void setContentViewUpToTop() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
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
		HBLog.d(tag, "name is:  " + this.getClass().getName() + "-onStart.");
	}

	@Override
	protected void onResume() {
		super.onResume();
		HBLog.d(tag, "name is:  " + this.getClass().getName() + "-onResume.");
		
		// The application's current activity follows the resumed one. onDestroy clears it only if
		// it still points here, so a newer activity that has since resumed is not unset.
		BaseApplication.getInstance().setCurrentActivity(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HBLog.d(tag, "name is:  " + this.getClass().getName() + "-onPause.");
		MobclickAgent.onPause(this); // 与onResume对应
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		HBLog.d(tag, "name is:  " + this.getClass().getName() + "-onStop.");
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.fade_in_activity, R.anim.push_out_right);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.pull_in_right, R.anim.fade_out_activity);
	}

	// 点击事件处理
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HBLog.d(tag, "name is:  " + this.getClass().getName() + "-onDestroy.");
		mActivityList.remove(this); // 在销毁的同时，将该Activity从堆栈中移除，以便统一控制
		
		// 清除已销毁的当前Activity
		if (BaseApplication.getInstance().getCurrentActivity() == this) {
			BaseApplication.getInstance().setCurrentActivity(null);
		}
	}

	/**
	 * 判断设备是否是锁屏状态
	 *
	 * @return true：锁屏 / false：未锁屏
	 */
	public boolean isDeviceLocked() {

		KeyguardManager km = (KeyguardManager) getSystemService(BaseActivity.KEYGUARD_SERVICE);

		boolean locked = km.inKeyguardRestrictedInputMode(); // 若为false表示设备未锁屏

		HBLog.d(tag, String.format("isDeviceLocked %b", locked));

		return locked;
	}

	/**
	 * 判断屏幕是否是亮屏状态
	 * @return true：亮屏 / false：灭屏
	 */
	public boolean isScreenOn() {
		PowerManager          pm   = (PowerManager) getSystemService(BaseActivity.POWER_SERVICE);
		boolean               isON = pm.isScreenOn();
		HBLog.i(tag, String.format("isScreen on(%b)", isON));

		return isON;
	}

	/**
	 * 结束指定的activity，传入参数
	 * 
	 * @param actClass
	 */
	public static void finishActivity(Class actClass) {
		// Finishes every tracked instance whose class is exactly actClass; subclasses do not match
		// because getClass is compared by identity. finish only starts teardown, so entries leave
		// the list later, in onDestroy.
		for (Activity activity : mActivityList) {
			if (null != activity && activity.getClass() == actClass) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束所有activity
	 */
	public static void finishAllActivity() {
		for (Activity activity : mActivityList) {
			if (null != activity && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static int getActivityAccount() {
		return mActivityList.size();
	}
	
	public void startTargetActivity(Class targetClass) {
		Intent mIntent = new Intent(getApplicationContext(), targetClass);
		startActivity(mIntent);
	}
	
	/**
	 * Returns the class of the entry before the last one, or null when fewer than two are tracked.
	 * For example, with Home then Detail tracked, it returns Home's class.
	 */
	protected final Class prevActivity() {
		Class ret = null;
		if (null != mActivityList && mActivityList.size() > 1) {
			Activity act = mActivityList.get(mActivityList.size() - 2);
			if (null != act)
				ret = act.getClass();
		}

		return ret;
	}
	
	public void addEmptyView(int stringId,PagingRecyclerView recyclerView, RecyclerView.ItemDecoration divider){
		addEmptyView(getString(stringId),recyclerView,divider);
	}
	
	public void addEmptyView(String msg,PagingRecyclerView recyclerView,RecyclerView.ItemDecoration divider){
		// The header is added only when the adapter holds no items, and the divider is removed so
		// it is not drawn around the empty message.
		if (null != recyclerView && recyclerView.getDataAdapter().getItemCount() <= 0) {
			mEmptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_list_layout, recyclerView, false);
			mTvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty_list);
			mTvEmpty.setText(msg);
			recyclerView.getDataAdapter().setHeaderView(mEmptyView);
			if (null != divider) {
				recyclerView.removeItemDecoration(divider);
			}
		}
	}
	
	protected void removeEmptyView(PagingRecyclerView recyclerView,RecyclerView.ItemDecoration divider) {
		// Runs only after addEmptyView has set mEmptyView. The divider is removed before it is
		// added back, so it is never attached twice.
		if (null != recyclerView && null != mEmptyView) {
			if (null != divider) {
				recyclerView.removeItemDecoration(divider);
				recyclerView.addItemDecoration(divider);
			}
			recyclerView.getDataAdapter().removeHeader();
			mEmptyView = null;
		}
	}
	
	/**
	 * 调整toolbar高度，如果>=19为状态栏高度和toolbar.default_height之和
	 * @param toolbar
	 */
	protected void adjustToolbarHeight(ViewGroup toolbar){
		if (null != toolbar) {
			ViewGroup.LayoutParams mLayoutParams = toolbar.getLayoutParams();
			if (android.os.Build.VERSION.SDK_INT < 19) {
				mLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.toolbar_default_height);
			} else {
				mLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.statusbar_and_toolbar_height);
			}
			toolbar.setLayoutParams(mLayoutParams);
		}
	}
	
	protected int getAdjustGridViewSize(Context context){
		int mScreenWidth = DisplayUtil
				.getScreenWidth(context);
		// Each item gets half the screen width left after one divider. With a 1080 px screen and a
		// divider that dip2px turns into 20, each item is (1080 - 20) / 2 = 530 px.
		return (mScreenWidth - DisplayUtil.dip2px(context, getResources()
				.getDimension(R.dimen.grid_item_divider_height))) / 2;
	}
	

	public String getPageTag() {
		return pageTag;
	}

	public void setPageTag(String pageTag) {
		this.pageTag = pageTag;
	}
	
	
	/**
	 * 直播页面手势类
	 */
	public static class LiveGesture implements View.OnTouchListener {
		private GestureDetector gestureDetector;
		/**
		 * offset is how far one axis must exceed the other, distance is the minimum travel and
		 * velocity the minimum speed on the winning axis. All are in pixels and pixels per second,
		 * as MotionEvent and GestureDetector report them.
		 */
		private int offset = 100;// 偏移量
		private int distance = 200;// 滑动最小距离
		private int velocity = 200;// 滑动最小速度
		private LiveGestureListener liveGestureListener;

		public interface LiveGestureListener {
			/**
			 * 单击消息
			 */
			public void tap();

			/**
			 * 下滑消息
			 */
			public void down();

			/**
			 * 左滑消息
			 */
			public void left();

			/**
			 * 右滑消息
			 */
			public void right();

			/**
			 * 上滑消息
			 */
			public void up();
		}

		public LiveGesture(Context mContext, LiveGestureListener listener) {
			liveGestureListener = listener;
			gestureDetector = new GestureDetector(mContext,
					new SimpleGestureListener());
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The detector's result is returned as the touch result. Since onDown returns false,
			// the down event is not consumed here, and later events arrive only if the view itself
			// consumes it.
			return gestureDetector.onTouchEvent(event);
		}

		class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {

			@Override
			public boolean onDown(MotionEvent e) {
				// Every touch-down is reported as a tap before any fling is known, so a swipe also
				// produces a tap first.
				if (null != liveGestureListener) {
					liveGestureListener.tap();
				}

				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {

				// 左右滑动判断

				if (Math.abs(e1.getX() - e2.getX()) - Math.abs(e1.getY() - e2.getY()) > offset
						&& Math.abs(velocityX) > velocity) {
					// Reached when horizontal travel beats vertical by more than offset and
					// horizontal speed exceeds velocity. For example, from (500, 300) to (200,
					// 320) at -1500 px/s: 300 - 20 = 280 > 100 and 500 - 200 = 300 > 200, so left
					// fires. A 150 px swipe passes offset but triggers neither direction.
					if (e1.getX() - e2.getX() > distance) {
						// 左滑
						if (null != liveGestureListener) {
							liveGestureListener.left();
						}
					}
					if (e2.getX() - e1.getX() > distance) {
						// 右滑
						if (null != liveGestureListener) {
							liveGestureListener.right();
						}
					}
				}
				// 上下滑动判断
				if (Math.abs(e1.getY() - e2.getY()) - Math.abs(e1.getX() - e2.getX()) > offset
						&& Math.abs(velocityY) > velocity) {
					// The horizontal and vertical tests cannot both pass, since each needs its own
					// axis to exceed the other by offset, so one fling yields at most one
					// callback.
					if (e1.getY() - e2.getY() > distance) {
						// 上滑
						if (null != liveGestureListener) {
							liveGestureListener.up();
						}
					}
					if (e2.getY() - e1.getY() > distance) {
						// 下滑
						if (null != liveGestureListener) {
							liveGestureListener.down();
						}
					}
				}
				return false;
			}
		}
	}
	
	
}
