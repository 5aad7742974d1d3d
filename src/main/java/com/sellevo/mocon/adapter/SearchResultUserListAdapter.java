/*
 * Supplies a ListView of user search results with twenty-six placeholder strings, A to Z. getView
 * inflates the search result row once, keeps its image and three text views in a ViewHolder stored
 * as the view tag, and hands recycled views back as they are, so no row shows data from the list.
 */
package com.sellevo.mocon.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultUserListAdapter extends BaseAdapter {


	private List<String> mDatas = new ArrayList<String>();
	private Activity mContext;
	public SearchResultUserListAdapter( Activity mContext) {
		this.mContext = mContext;
		// Each char code from 'A' to 'Z' becomes one letter, so the adapter reports 26 rows.
		for (int i = 'A'; i <= 'Z'; i++) {
			mDatas.add((char) i+"");
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null){
			convertView = mContext.getLayoutInflater().inflate(R.layout.search_result_item_user, null);
			holder = new ViewHolder();
			holder.mIv_user_image = (CircularImageView) convertView.findViewById(R.id.iv_user_img);
			holder.mTv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.mIv_user_news = (TextView) convertView.findViewById(R.id.tv_user_news);
			holder.mIv_user_fans = (TextView) convertView.findViewById(R.id.tv_user_fans);
			convertView.setTag(holder);
		} else {
			// A recycled view already holds the holder set as its tag, so the view lookups are
			// skipped.
			holder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}
	static class ViewHolder {
		CircularImageView mIv_user_image;
		TextView mTv_user_name;
		TextView mIv_user_news;
		TextView mIv_user_fans;
	}

}
