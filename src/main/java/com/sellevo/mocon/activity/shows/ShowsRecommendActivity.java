/*
 * Shows recommended talent trends for one talent, and optionally one style, in a paged two-column
 * staggered grid. launch puts both ids into the intent, and onCreate reads them back before
 * setting up the list. mRecyclerView.init(this) makes this activity the list's
 * SampleActionListener. Its fetchData requests one page from the API and reports the outcome back
 * to the list. createItemViewHolder and bindData build and fill TrendViewHolder cells sized to
 * half the screen width.
 */
package com.sellevo.mocon.activity.shows;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.shows.viewholder.TrendViewHolder;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.ExtensionGridItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.HFRecyclerViewAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.TalentTrend;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ShowsRecommendActivity extends BaseActivity implements PagingRecyclerView.SampleActionListener {
	private static final String KEY_SHOWS_ID = "showsId";
	private static final String KEY_STYLE_ID = "styleId";

	@Bind(R.id.rv_content)
	protected PagingRecyclerView mRecyclerView;

	private HFRecyclerViewAdapter mAdapter;
	private int mStaggerItemWidth = 0;

	private String talentId;
	private String styleId;

	/**
	 * Opens the screen without a style filter by passing an empty style id.
	 */
	public static void launch(Activity activity, String talentId) {
		launch(activity, talentId, "");
	}

	/**
	 * The talent id travels under KEY_SHOWS_ID, and onCreate reads it back from that key.
	 */
	public static void launch(Activity activity, String talentId, String styleId) {
		Intent i = new Intent(activity, ShowsRecommendActivity.class);
		i.putExtra(KEY_SHOWS_ID, talentId);
		i.putExtra(KEY_STYLE_ID, styleId);
		activity.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shows_recommend);
		ButterKnife.bind(this);
		setTitle(R.string.showsRecommendTitle);

		Intent i = getIntent();
		// When there is no intent, both ids stay null and initView is skipped, so the list is
		// never initialised.
		if (null != i) {
			talentId = i.getStringExtra(KEY_SHOWS_ID);
			styleId = i.getStringExtra(KEY_STYLE_ID);

			initView();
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
		// Passes this activity to ApiClientHelper.dequeue; it is the same object given as the last
		// argument of each getApi call in fetchData.
		ApiClientHelper.dequeue(this);
	}

	private void initView() {
		mRecyclerView = (PagingRecyclerView)this.findViewById(R.id.rv_content);
		// Makes this activity the list's SampleActionListener, so the list can call back into
		// fetchData, createItemViewHolder and bindData.
		mRecyclerView.init(this);

		StaggeredGridLayoutManager layoutMgr = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		ExtensionGridItemDecoration divider = new ExtensionGridItemDecoration(this, 0, false);
		mRecyclerView.setLayoutManager(layoutMgr);
		mRecyclerView.addItemDecoration(divider);
		mAdapter = mRecyclerView.getDataAdapter();

		// Two columns share the screen minus a 2dp gap, using integer division; for example a
		// 1080px screen at density 3 gives (1080 - 6) / 2 = 537px per column.
		mStaggerItemWidth = (DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(this, 2.0F)) / 2;
	}

	@Override
	public void fetchData(int start, int pageSize) {
		ApiClientHelper.getApi(ApiSetting.talentRecommend(talentId, styleId, start, pageSize),
				new TypeToken<ArrayList<TalentTrend>>() {},
				new Response.Listener<ApiResult<ArrayList<TalentTrend>>>() {
					@Override
					public void onResponse(ApiResult<ArrayList<TalentTrend>> response) {
						// A failure reported by the server puts the list into its failed state
						// with the server's message and also shows that message in a long toast.
						if(!response.success) {
							mRecyclerView.dataFetchFail(response.getMsg());
							ToastUtil.displayLongToastMsg(ShowsRecommendActivity.this, response.getMsg());
							return;
						}

						// A result that is not an ArrayList, including null, reaches dataFetchDone
						// as null.
						mRecyclerView.dataFetchDone(response.getResult() instanceof ArrayList ? response.getResult() : null);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error uses one fixed message for both the short toast and the
						// list's failed state.
						ToastUtil.displayShortToastMsg(ShowsRecommendActivity.this, "网络不给力");
						mRecyclerView.dataFetchFail("网络不给力");
					}
				}, this);
	}

	@Override
	public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		// Every cell is a TrendViewHolder set to the column width computed in initView; viewType
		// is not used.
		TrendViewHolder vh = TrendViewHolder.newInstance(ShowsRecommendActivity.this, parent);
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
