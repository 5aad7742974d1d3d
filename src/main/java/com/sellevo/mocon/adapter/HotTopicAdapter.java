/*
 * Shows hot topic labels as a list of coloured text rows. The constructor pads an odd-length list
 * with one blank label so the count is always even. Each row sets its text colour from the label's
 * hex colour when one parses. Available labels open the tag result screen with type 2 and the
 * label's id and title, and a click on the whole row also records an analytics event.
 */
package com.sellevo.mocon.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.TagResultActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.model.TopicLabel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HotTopicAdapter extends BaseAdapter {
	private Context mContext;
	private List<TopicLabel> topicLabelList;
	private LayoutInflater layoutInflater;

	public HotTopicAdapter(Context context, List<TopicLabel> topicLabelList) {
		super();
		mContext = context;
		this.topicLabelList = topicLabelList;
		// A null list becomes an empty one, so the other methods never see null.
		if (topicLabelList == null) {
			this.topicLabelList = new ArrayList<TopicLabel>();
		}
		// Pads with an anonymous blank TopicLabel so the size is even. For example, 5 labels
		// become 6. The padding is added to the list the caller passed in, because the reference
		// is shared.
		if (this.topicLabelList.size() % 2 == 1) {
			this.topicLabelList.add(new TopicLabel() {
			});
		}
		layoutInflater = LayoutInflater.from(context);
		HBLog.e("yxq", "总共的记录条数：" + this.topicLabelList.size());
	}

	@Override
	public int getCount() {
		return topicLabelList.size();
	}

	@Override
	public Object getItem(int position) {
		return topicLabelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return topicLabelList.get(position).getId();
	}

	/**
	 * 每一项的内容
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call; convertView is not reused.
		View view = null;
		if (layoutInflater != null) {
			view = layoutInflater.inflate(R.layout.layout_hottopic, parent,
					false);
			TextView tv = (TextView) view.findViewById(R.id.txt_hottopic);

			// Only a non-empty hex colour is parsed. A value that Color.parseColor rejects is
			// caught and ignored, so the text keeps the layout's colour.
			if (!StringUtil.isNullOrEmpty(topicLabelList.get(position).hexColor)) {
				try {
					tv.setTextColor(Color.parseColor(topicLabelList.get(position).getHexColor()));
				} catch (Exception e) {
				}
			}
			final TopicLabel label = topicLabelList.get(position);
			tv.setText(label.name);
			// Only available labels get click handlers, so other rows do not respond to taps.
			if (label.isAvailable()) {
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TagResultActivity.showTagResultActivity((Activity) mContext,
								2, String.valueOf(label.getId()), label.getTitle());
					}
				});
				// This row-level listener opens the same screen as the text listener, and
				// additionally logs the hot-tag event. A tap landing on the TextView triggers only
				// the text listener, so no event is logged.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TagResultActivity.showTagResultActivity(
								(Activity) mContext,
								2,
								String.valueOf(label.getId()),
								label.getTitle());
						MobclickAgent.onEvent(mContext, AnalysisConstant.EVENT_DISCOVERY_HOT_TAG);
					}
				});
			}
		}
		return view;
	}

}
