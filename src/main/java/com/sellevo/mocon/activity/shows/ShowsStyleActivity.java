/*
 * Shows one talent style: a header built from the style's detail and its activities, then a paged
 * two-column staggered grid of popular trends. The style arrives either as a serialized
 * TalentStyle or as showsId and styleId strings. initData turns these into ids, registers a local
 * broadcast receiver and starts two separate requests. Each response sets its own flag and calls
 * showInfo. showInfo builds the header and initialises the list only once both requests have
 * answered and a style is known. A talent-change broadcast marks the screen stale, and onRestart
 * then resets both flags and reloads.
 */
package com.sellevo.mocon.activity.shows;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.shows.viewholder.BannerViewHolder;
import com.sellevo.mocon.activity.shows.viewholder.JoinViewHolder;
import com.sellevo.mocon.activity.shows.viewholder.RankViewHolder;
import com.sellevo.mocon.activity.shows.viewholder.StyleListViewHolder;
import com.sellevo.mocon.activity.shows.viewholder.TrendViewHolder;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.ListSelectAlertLayout;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.ExtensionGridItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.Talent;
import com.sellevo.mocon.model.TalentActivities;
import com.sellevo.mocon.model.TalentStyle;
import com.sellevo.mocon.model.TalentStyleList;
import com.sellevo.mocon.model.TalentTrend;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ShowsStyleActivity extends BaseActivity implements PagingRecyclerView.SampleActionListener {
	@Bind(R.id.rv_content)
	protected PagingRecyclerView mRecyclerView;

	/**
	 * Created on the first showInfo and reused on later rebuilds; onDestroy cleans it.
	 */
	protected BannerViewHolder mBannerViewHolder;

	private int mStaggerItemWidth = 0;
	private TalentStyle mStyle;
	private ArrayList<TalentActivities> mActivitiesList;
	private String mShowsId;
	private String mStyleId;

	/**
	 * showInfo waits for both flags. mHasStyle is set only when the detail request succeeds.
	 * mHasActivities is set after any answer, whether it succeeds, fails or hits a network error.
	 */
	private boolean mHasStyle, mHasActivities;
	/**
	 * mReceiver and mLbm are set together in initData, and only when an intent exists.
	 */
	private BroadcastReceiver mReceiver;
	private LocalBroadcastManager mLbm;
	/**
	 * Set by the broadcast receiver and used up in onRestart.
	 */
	private boolean mNeedRefresh;
	/**
	 * Inflated once and installed as the adapter's header; later showInfo calls empty it and
	 * refill it.
	 */
	private LinearLayout mHeader;

	/**
	 * Sends the whole style, so initData can take both ids and the title from it straight away.
	 */
	public static void launch(Activity activity, TalentStyle style) {
		Intent i = new Intent(activity, ShowsStyleActivity.class);
		i.putExtra("style", style);
		activity.startActivity(i);
	}

	/**
	 * Sends only the ids, so the title stays unset until the detail request succeeds.
	 */
	public static void launch(Activity activity, String showsId, String styleId) {
		Intent i = new Intent(activity, ShowsStyleActivity.class);
		i.putExtra("styleId", styleId);
		i.putExtra("showsId", showsId);
		activity.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shows_style);
		ButterKnife.bind(this);

		// initView runs first, so the layout manager and column width are ready before any
		// response from initData's requests can reach showInfo.
		initView();
		initData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A reload happens only if a talent-change broadcast arrived while this screen was away.
		// Both flags are cleared so showInfo waits for both fresh answers.
		if (mNeedRefresh) {
			mNeedRefresh = false;
			mHasStyle = false;
			mHasActivities = false;
			loadData();
			loadShowsActivities();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ApiClientHelper.dequeue(this);

		if (mBannerViewHolder != null) {
			mBannerViewHolder.clean();
		}

		// Checking mReceiver alone is enough, because mLbm is assigned in the same branch just
		// before it.
		if (mReceiver != null) mLbm.unregisterReceiver(mReceiver);
	}

	private void initView() {
		// The action button opens a two-item menu: share this style, or go to the shows home
		// screen.
		titlebar.setActionBtn("• • •", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ListSelectAlertLayout.Item> items = new ArrayList<ListSelectAlertLayout.Item>();
				items.add(new ListSelectAlertLayout.Item("分享", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ListSelectAlertLayout.close();
						ShareLayout.show(ShowsStyleActivity.this, new ShareLayout.ShareCallBack() {
							@Override
							public void share(int platformCode) {
								// the style may not be loaded yet
								if (mStyle == null) return;
								ShareObj shareObj = new ShareObj();
								shareObj.setShareStyle(5);
								// The style id must be a decimal integer string, because
								// Integer.parseInt throws NumberFormatException on anything else.
								shareObj.setShareId(Integer.parseInt(mStyle.getId()));
								shareObj.setTalentId(mStyle.getTalentId());
								shareObj.setShareTitle(mStyle.getName());
								shareObj.setShareDesc(mStyle.getName());
								SocialUtils.share(ShowsStyleActivity.this, Integer.valueOf(platformCode), shareObj);
							}
						});
					}
				}));
				items.add(new ListSelectAlertLayout.Item("天团选秀首页", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ListSelectAlertLayout.close();
						// Before the style has loaded, this item only closes the menu.
						if (mStyle != null) {
							// If the previous screen is not the shows home, that home is opened
							// for this talent first; in both cases this screen then finishes.
							if (prevActivity() != ShowsHomeActivity.class) {
								ShowsHomeActivity.launch(ShowsStyleActivity.this, mStyle.getTalentId());
							}
							finish();
						}
					}
				}));
				ListSelectAlertLayout.show(ShowsStyleActivity.this, items);
			}
		});

		StaggeredGridLayoutManager layoutMgr = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		ExtensionGridItemDecoration divider = new ExtensionGridItemDecoration(this, 2, false);
		mRecyclerView.setLayoutManager(layoutMgr);
		mRecyclerView.addItemDecoration(divider);

		// Same half-width rule as the grid's two columns: a 1080px screen at density 3 gives (1080
		// - 6) / 2 = 537px.
		mStaggerItemWidth = (DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(this, 2.0F)) / 2;
	}

	private void initData() {
		Intent i = getIntent();
		if (i != null) {
			// A serialized style comes first; the string extras are read only when it is absent.
			mStyle = (TalentStyle) i.getSerializableExtra("style");
			if (mStyle != null) {
				mShowsId = mStyle.getTalentId();
				mStyleId = mStyle.getId();
				setTitle(mStyle.getName());
			} else {
				mStyleId = i.getStringExtra("styleId");
				mShowsId = i.getStringExtra("showsId");
			}

			mLbm = LocalBroadcastManager.getInstance(this);
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Any broadcast that carries a non-null Talent under "shows" marks the data
					// stale; the reload itself waits for onRestart.
					Talent talent = (Talent) intent.getSerializableExtra("shows");
					if (talent != null) {
						mNeedRefresh = true;
					}
				}
			};
			mLbm.registerReceiver(mReceiver, new IntentFilter("com.sellevo.mocon.model.talent.broadcast.change"));

			// The two requests run side by side, and whichever answers second lets showInfo build
			// the screen.
			loadData();
			loadShowsActivities();
		}
	}

	private void loadData() {
		ApiClientHelper.getApi(ApiSetting.talentStyleDetail(mShowsId, mStyleId),
			new TypeToken<TalentStyle>() {
			},
			new Response.Listener<ApiResult<TalentStyle>>() {
				@Override
				public void onResponse(ApiResult<TalentStyle> response) {
					// On failure, and on a network error, mHasStyle stays false, so the header and
					// grid are not built until a later reload succeeds.
					if (!response.success) {
						ToastUtil.displayLongToastMsg(ShowsStyleActivity.this, response.getMsg());
						return;
					}
					// The server's copy replaces any style from the intent; if the result is null,
					// showInfo returns early.
					mStyle = response.getResult();
					mHasStyle = true;
					showInfo();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.displayShortToastMsg(ShowsStyleActivity.this, "网络不给力");
				}
			}, this);
	}

	private void loadShowsActivities() {
		ApiClientHelper.getApi(ApiSetting.talentActivities(mShowsId, mStyleId),
			new TypeToken<ArrayList<TalentActivities>>() {
			},
			new Response.Listener<ApiResult<ArrayList<TalentActivities>>>() {
				@Override
				public void onResponse(ApiResult<ArrayList<TalentActivities>> response) {
					// Activities are optional. A failure keeps the earlier list, which is null on
					// the first load, and still counts as an answer.
					if (response.success) {
						mActivitiesList = response.getResult();
					}
					mHasActivities = true;
					showInfo();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mHasActivities = true;
					showInfo();
				}
			}, this);
	}

	private void showInfo() {
		if (!mHasStyle || !mHasActivities || mStyle == null) return;
		setTitle(mStyle.getName());

		// The first call inflates the header and hands it to the adapter. After a reload, the same
		// header is emptied and its children are rebuilt in the same order.
		if (mHeader == null) {
			mHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_shows_header_common, mRecyclerView, false);
			mRecyclerView.getDataAdapter().setHeaderView(mHeader);
		} else {
			mHeader.removeAllViews();
		}

		// The banner holder is kept across rebuilds, while the join, rank and list holders below
		// are created again each time.
		if (mBannerViewHolder == null) {
			mBannerViewHolder = BannerViewHolder.newInstance(this, mHeader);
		}
		mHeader.addView(mBannerViewHolder.itemView);
		mBannerViewHolder.init(mStyle.getBanners());

		JoinViewHolder joinHolder = JoinViewHolder.newInstance(this, mHeader);
		mHeader.addView(joinHolder.itemView);
		joinHolder.init(mStyle);

		RankViewHolder rankHolder = RankViewHolder.newInstance(this, mHeader);
		mHeader.addView(rankHolder.itemView);
		rankHolder.init(mStyle);

		// Adds one list section for each activity that has at least one top-10 trend; null entries
		// and empty ones are skipped.
		if (mActivitiesList != null && !mActivitiesList.isEmpty()) {
			for (TalentActivities ta : mActivitiesList) {
				if (ta != null && ta.top10LikesTrends != null && !ta.top10LikesTrends.isEmpty()) {
					StyleListViewHolder slholder = StyleListViewHolder.newInstance(this, mHeader);
					mHeader.addView(slholder.itemView);
					slholder.setType(13);
					slholder.init(ta, mStyle.getTalentId(), mStyle.getId());
				}
			}
		}

		// A TalentStyleList with a fixed name and the style's ids heads the popular-works grid
		// that the list pages below the header.
		TalentStyleList style = new TalentStyleList();
		style.setName("人气作品");
		style.setTalentId(mStyle.getTalentId());
		style.setId(mStyle.getId());
		StyleListViewHolder styleListHolder = StyleListViewHolder.newInstance(this, mHeader);
		mHeader.addView(styleListHolder.itemView);
		styleListHolder.setType(12);
		styleListHolder.init(style);

		// The list is initialised last, after mStyle has been set, because fetchData reads mStyle;
		// it is initialised again after each reload.
		mRecyclerView.init(this);
	}

	@Override
	public void fetchData(int start, int pageSize) {
		// Pages are requested with the ids of the loaded mStyle, not with mShowsId and mStyleId.
		ApiClientHelper.getApi(ApiSetting.talentPopularity(mStyle.getTalentId(), mStyle.getId(), start, pageSize),
				new TypeToken<ArrayList<TalentTrend>>() {},
				new Response.Listener<ApiResult<ArrayList<TalentTrend>>>() {
					@Override
					public void onResponse(ApiResult<ArrayList<TalentTrend>> response) {
						if(!response.success) {
							mRecyclerView.dataFetchFail(response.getMsg());
							ToastUtil.displayLongToastMsg(ShowsStyleActivity.this, response.getMsg());
							return;
						}

						// A result that is not an ArrayList, including null, reaches dataFetchDone
						// as null.
						mRecyclerView.dataFetchDone(response.getResult() instanceof ArrayList ? response.getResult() : null);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.displayShortToastMsg(ShowsStyleActivity.this, "网络不给力");
						mRecyclerView.dataFetchFail("网络不给力");
					}
				}, this);
	}

	@Override
	public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		// Every grid cell is a TrendViewHolder at the half-screen width; viewType is not used.
		TrendViewHolder vh = TrendViewHolder.newInstance(ShowsStyleActivity.this, parent);
		vh.setWidth(mStaggerItemWidth);
		return vh;
	}

	@Override
	public void bindData(BaseRvAdapter.SampleViewHolder holder, final int position, Object object) {
		// Nothing is bound unless the holder is a TrendViewHolder and the item is a TalentTrend.
		if(holder instanceof TrendViewHolder && object instanceof TalentTrend) {
			((TrendViewHolder)holder).setData((TalentTrend) object);
		}
	}

}
