/*
 * Banner carousel: initData builds one image page and one indicator dot per banner config and puts
 * the pages in a ViewPager. It then starts a Handler loop that moves to the next page every four
 * seconds and wraps from the last page to the first. Each page selection, whether automatic or
 * from a swipe, updates the shared currentItem and the selected dot, so the loop continues from
 * wherever the user stopped. Dragging past the first or last page wraps to the other end. Tapping
 * a page opens a screen chosen by the banner's service type, and the context given to initData is
 * cast to Activity for that.
 */
package com.sellevo.mocon.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.LiveReplayActivity;
import com.sellevo.mocon.activity.TagResultActivity;
import com.sellevo.mocon.activity.TopicShowDetailActivity;
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.activity.WebViewActivity;
import com.sellevo.mocon.activity.shows.ShowsHomeActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.model.StreamModel;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.model.BannerConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 自定义控件--广告栏
 */
public class SlideShowView extends FrameLayout {
	private Context context;
	private static final int TIME_INTERVAL = 5;
	private static final boolean isAutoPlay = true; // 设定是否自动播放
	private List<BannerConfig> imageUrls;
	private static final int IMAGE_COUNT = 5; // 图片的数量，默认为5
	private List<ImageView> imageViewsList;
	private List<View> dotViewsList;
	private ViewPager viewPager;
	private int currentItem = 0; // 当前图片的索引号
	private ScheduledExecutorService scheduledExecutorService;
	private LinearLayout dotLayout; // 指示器圆点
	private int dotMarginWidth = 0; // 圆点距离

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);
		this.context = context;
		// Dot spacing of 5 dp converted to pixels; initUI falls back to 10 px if this is 0.
		dotMarginWidth = DisplayUtil.dip2px(context, 5);
	}

	/**
	 * The auto-play loop runs on this handler, and both startPlay and stopPlay clear all of its
	 * pending callbacks.
	 */
	private Handler handler = new Handler();

	public void startPlay()
	{
		// Clearing first keeps a repeated startPlay from running two loops at once.
		handler.removeCallbacksAndMessages(null);
		// The first run happens without delay, so the pager moves one page as soon as play starts.
		handler.post(new SlideShowTask());
	}

	public void stopPlay()
	{
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 初始化相关Data
	 */
	public void initData(Context ctx, List<BannerConfig> configs) {
		// Both lists are rebuilt on every call and then filled by initUI.
		imageViewsList = new ArrayList<>();
		dotViewsList = new ArrayList<>();

		context = ctx;
		imageUrls = configs;
		initUI(ctx);

		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		// With a single banner, no dot is marked as selected.
		if (imageUrls.size() > 1)
		{
			updateIndicator(0);	//默认指示器显示为第一页
		}
		startPlay();
	}

	/**
	 * 初始化Views等UI
	 */
	private void initUI(final Context context) {
		// For null or empty configs nothing is inflated, and viewPager stays null.
		if (imageUrls == null || imageUrls.size() ==  0 || context == null) return;

		// attachToRoot true adds the inflated layout as a child of this FrameLayout.
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        dotLayout.removeAllViews();

		for (int i = 0; i < imageUrls.size(); i++) {
			BannerConfig mBannerItem = imageUrls.get(i);
			// Stops at the first null entry, so only the banners before it get a page and a dot.
			if (mBannerItem == null) break;

			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The config is stored in the view's tag so the click handler can read it back.
			view.setTag(R.string.tag_one, mBannerItem);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag(R.string.tag_one) instanceof BannerConfig) {
						onBannerClick((BannerConfig) v.getTag(R.string.tag_one));
					}
				}
			});

			// Loading with the application context ties the image request to the application's
			// lifecycle rather than to a single screen's.
			Glide.with(getContext().getApplicationContext())
					.load(imageUrls.get(i).getImgUrl())
					.placeholder(R.drawable.blank)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
					.into(view);

			imageViewsList.add(view);
			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			dotMarginWidth = dotMarginWidth == 0 ? 10 : dotMarginWidth;
			params.leftMargin = dotMarginWidth;

			params.rightMargin = dotMarginWidth;
			params.gravity = Gravity.CENTER;
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}

		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		if (imageUrls.size() > 1)
		{
			updateIndicator(0);	//默认指示器显示为第一页
		}
		else
		{
			// With one banner, the indicator area becomes transparent and its single dot gets no
			// selected background.
			dotLayout.setBackgroundResource(R.color.colorTransparent);
		}
	}

	private void destoryBitmaps() {
		for (int i = 0; i < IMAGE_COUNT; i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				//解除drawable对view的引用
				drawable.setCallback(null);
			}
		}
	}
    
    //动态设置指示器的背景色
    public void setIndicatorBackground(int resId) {
       // Does nothing until initUI has inflated the layout.
       if (dotLayout != null) {
           dotLayout.setBackgroundResource(resId);
       }
    }
    
	/**
	 * 设置选中的tip的背景
	 */
	private void updateIndicator(int currentPos) {
		// Marks only the dot at currentPos as selected and resets all the others; a position out
		// of range resets every dot.
		for (int i = 0; i < dotViewsList.size(); i++) {
			if (i == currentPos) {
				dotViewsList.get(currentPos).setBackgroundResource(R.drawable.banner_indicater_dot_select);
			} else {
				dotViewsList.get(i).setBackgroundResource(R.drawable.banner_indicater_dot_normal);
			}
		}
	}
	
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are the prebuilt ImageViews, so removing one only detaches it from the pager,
			// and it can be added again later.
			container.removeView(imageViewsList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The ImageView itself serves as the page key that isViewFromObject matches by
			// identity.
			container.addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
	    /**
	     * This listener's own flag, separate from the class constant; it is true only after a page
	     * change has started settling.
	     */
	    boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			// The cases follow ViewPager's scroll states: 1 is dragging, 2 is settling and 0 is
			// idle.
			switch (state) {
				case 1:// 手势滑动
					isAutoPlay = false;
					if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown())
					{
                        scheduledExecutorService.shutdownNow();
					}

					scheduledExecutorService = null;

					break;
				case 2:// 界面切换
					isAutoPlay = true;
					break;
				case 0:// 滑动结束
					// 当前为最后一张，切换到第一张
					if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
						viewPager.setCurrentItem(0);
					} else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
						// 当前为第一张，切换到最后一张
						viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
					}
					break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Keeps the auto-play loop in step with manual swipes.
			currentItem = pos;
			updateIndicator(pos);
		}
	}

	/**
	 * 执行轮播图切换任务
	 */
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
            if (!(imageViewsList == null || imageViewsList.isEmpty())) {
                // Example: with 3 pages at item 2, (2+1)%3 gives 0, so the pager wraps to the
                // first page.
                currentItem = (currentItem + 1) % imageViewsList.size();
                viewPager.setCurrentItem(currentItem);
            }
			// Reschedules itself every 4000 ms, even while the list is empty, until the handler's
			// callbacks are cleared.
			handler.postDelayed(this, 4000);
		}
	}

	private void onBannerClick(BannerConfig mBannerItem) {
		if(mBannerItem != null) {
			// The service id is the target of whichever screen the service type selects.
			String mTargetId =  mBannerItem.getServiceId();
			switch (mBannerItem.getServiceType()){
			case 0://WebView
				WebViewActivity.showWebView((Activity)context, mBannerItem.getLinkUrl(),mBannerItem.getName());
				MobclickAgent.onEvent(getContext(), AnalysisConstant.EVENT_DISCOVERY_BANNER);
				break;
			case 1://User Info
				UserHomePageActivity.showUserHomePageActivity((Activity)context, mTargetId);
				MobclickAgent.onEvent(getContext(), AnalysisConstant.EVENT_DISCOVERY_BANNER);
				break;
			case 2://liveRoomId
				String url = ApiSetting.getLiveRoom(mTargetId);
				HBLog.e("SlideShowView", "url = " + url);
				// Looks up the stream first; the screen is opened in the response callback.
				ApiClientHelper.getApi(url, new TypeToken<StreamModel>() {
				}, new Response.Listener<ApiResult<StreamModel>>() {
					@Override
					public void onResponse(ApiResult<StreamModel> result) {
						HBLog.e("SlideShowView", "result is success = " + result.success);
						if(result.success){
							StreamModel model = result.getResult();
							if (model != null) {
								// Status 2 joins the live stream and status 3 opens the replay;
								// any other status opens nothing.
								if (model.status == 2){
									LiveJoinedActivity.join((Activity)context, model);
								}
								if (model.status == 3) {
									LiveReplayActivity.watch((Activity)context, model);
								}
							}
						}else {
							// On a failed result, the server's message is shown in a toast.
							ToastUtil.displayShortToastMsg(getContext(),result.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a network or request error, a generic toast is shown.
						ToastUtil.displayLongToastMsg(getContext(), R.string.no_wan_line);
					}
				},"sliderstream");
				// The event is counted when the request is sent, not when a screen opens.
				MobclickAgent.onEvent(getContext(), AnalysisConstant.EVENT_DISCOVERY_BANNER);
				break;
			case 3://HotId
				TopicShowDetailActivity.showTopicShowDetailActivity((Activity)context, mTargetId);
				MobclickAgent.onEvent(getContext(), AnalysisConstant.EVENT_DISCOVERY_BANNER);
				break;
			case 4://TopicId
				TagResultActivity.showTagResultActivity((Activity)context, 2, mTargetId,mBannerItem.getName());
				MobclickAgent.onEvent(getContext(), AnalysisConstant.EVENT_DISCOVERY_BANNER);
				break;
			case 5://LiveRoomId
				HBLog.e("BannerDebug","LiveRoomId："+mTargetId);
				TrendInfoActivity.showTrendInfoActivity((Activity)context, mTargetId);
				MobclickAgent.onEvent(getContext(), AnalysisConstant.EVENT_DISCOVERY_BANNER);
				break;
			case 6://MoShowID
				// Types 6 and 7 open the same screen with the service id.
				ShowsHomeActivity.launch((Activity)context, mTargetId);
				MobclickAgent.onEvent(getContext(), AnalysisConstant.EVENT_DISCOVERY_BANNER);
				break;

			case 7://PlatformLiveId
				ShowsHomeActivity.launch((Activity)context, mTargetId);
				MobclickAgent.onEvent(getContext(), AnalysisConstant.EVENT_DISCOVERY_BANNER);
				break;
			// Unknown types open nothing and log no event.
			default:
				break;
				}
		}
	}

}
