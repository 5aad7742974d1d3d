/*
 * Base fragment with shared helpers for other screens. onCreate caches the screen width and a
 * half-width item size, and the resize helpers reuse both. addEmptyView shows a message as the
 * header of an empty PagingRecyclerView and keeps it in mEmptyView. removeEmptyView acts only
 * while that field is set, so it undoes an earlier addEmptyView and restores the decoration that
 * the add dropped.
 */
package com.sellevo.mocon.core.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.FreeGiftItem;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;

import java.text.SimpleDateFormat;

public class BaseFragment extends Fragment implements View.OnClickListener {
	protected SimpleDateFormat sdf;
	protected LinearLayout mEmptyView;
	protected TextView mTvEmpty;
	public int mStaggerItemWidth;
	public int mScreenWidth;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		mScreenWidth = DisplayUtil.getScreenWidth(getActivity());
		// Two columns share the screen minus a 2 dp gap; if dip2px returns 6 for 2 dp, a 1080 px
		// screen gives (1080 - 6) / 2 = 537.
		mStaggerItemWidth = (mScreenWidth - DisplayUtil.dip2px(getActivity(), 2)) / 2;
	}
	protected void startTargetActivity(Class targetClass) {
		Intent mIntent = new Intent(getActivity(), targetClass);
		startActivity(mIntent);
		
	}

	@Override
	public void onClick(View v) {
		
	}	
	/**
	 * Uses a fixed 4 px gap, not dp, so 1080 px yields (1080 - 4) / 2 = 538; it reads the width
	 * again instead of using the cached field.
	 */
	protected int getAdjustGridViewSize(Context context) {
		int mScreenWidth = DisplayUtil.getScreenWidth(context);
		return (mScreenWidth - 4) / 2;
	}
	

	protected void adjustViewHeight(View view) {
		ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
		if (mScreenWidth == 0) {
			mScreenWidth = DisplayUtil.getScreenWidth(getActivity());
		}
		mLayoutParams.height = mScreenWidth;
		view.setLayoutParams(mLayoutParams);
	}
	protected void adjustViewHeight(View view,int height){
		ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
		if (mScreenWidth == 0) {
			mScreenWidth = DisplayUtil.getScreenWidth(getActivity());
		}
		mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		int minHeight = DisplayUtil.dip2px(getActivity(), 179);
		int maxHeight = DisplayUtil.dip2px(getActivity(), 240);
		// Clamps the requested height to between 179 and 240 dp; at 3 px per dp, a request of 1000
		// px becomes 720 and one of 300 px becomes 537.
		if(height < minHeight){
			height =minHeight;
		}else if(height > maxHeight){
			height = maxHeight;
		}
		mLayoutParams.height = height;
		view.setLayoutParams(mLayoutParams);
	}
	protected void adjustDefaultViewHeight(View view){
		ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
		if (mScreenWidth == 0) {
			mScreenWidth = DisplayUtil.getScreenWidth(getActivity());
		}
		mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Relies on mStaggerItemWidth from onCreate, so a call before onCreate sets a height of
		// zero.
		mLayoutParams.height = mStaggerItemWidth;
		view.setLayoutParams(mLayoutParams);
	}
	protected void  addEmptyView(int textId,PagingRecyclerView recyclerView,RecyclerView.ItemDecoration decoration){
		// getString needs the fragment attached to its activity, so a detached fragment skips the
		// empty view entirely.
		if(isAdded()){
			addEmptyView(getString(textId), recyclerView, decoration);
		}
	}
	protected void  addEmptyView(String text,PagingRecyclerView recyclerView,RecyclerView.ItemDecoration decoration){
		// Only an adapter with no items gets the header; inflating against the recycler view
		// without attaching gives the message that parent's layout params, and the decoration is
		// removed so none is drawn around it.
		if(recyclerView != null && recyclerView.getDataAdapter().getItemCount() <=0){
			mEmptyView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.empty_list_layout, recyclerView,false);
			mTvEmpty = (TextView)mEmptyView.findViewById(R.id.tv_empty_list);
			mTvEmpty.setText(text);
			recyclerView.getDataAdapter().setHeaderView(mEmptyView);
			if(decoration != null){
				recyclerView.removeItemDecoration(decoration);
			}
		}
	}
	protected void removeEmptyView(PagingRecyclerView recyclerView,RecyclerView.ItemDecoration decoration){
		if(recyclerView != null && mEmptyView != null){
			// Removing before adding keeps the decoration from being registered twice when it is
			// still present.
			if(decoration != null){
				recyclerView.removeItemDecoration(decoration);
				recyclerView.addItemDecoration(decoration);
			}
			recyclerView.getDataAdapter().removeHeader();
			// Clearing the field makes a second call do nothing until addEmptyView inflates again.
			mEmptyView = null;
		}
	
	}
	
	
	/*
	 * 分享成功回调
	 */
	protected void notifyShareSuccess() {
		ApiClientHelper.getApi(ApiSetting.notifyShareSuccess(false),
				new TypeToken<FreeGiftItem>() {
				},
				new Response.Listener<ApiResult<FreeGiftItem>>() {
					@Override
					public void onResponse(ApiResult<FreeGiftItem> result) {
						if (result.success) {	
						} else {
	
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				}, this);
	}
}
