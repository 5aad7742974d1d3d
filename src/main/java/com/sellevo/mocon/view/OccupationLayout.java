/*
 * Shows up to two profession names, taken from the first two list entries, in the child views
 * occupation_1 and occupation_2. A null or empty list returns at once and leaves both views as
 * they were. Each name that is missing or empty hides its view, so a one-entry list shows
 * occupation_1 and hides occupation_2.
 */
package com.sellevo.mocon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.OccupationItem;
import com.sellevo.mocon.core.utils.StringUtil;

import java.util.ArrayList;

public class OccupationLayout extends LinearLayout {

	public OccupationLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OccupationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OccupationLayout(Context context) {
		super(context);
	}

	public void setOccupation(ArrayList<OccupationItem> list) {
		if (list == null || list.isEmpty())
			return;
		String occupation1 = null;
		String occupation2 = null;
		if (list.size() >= 1) {
			occupation1 = list.get(0).getProfessionName();
		}
		// A second name is read only when the list has two or more entries; any entries after that
		// are ignored.
		if (list.size() >= 2) {
			occupation2 = list.get(1).getProfessionName();
		}
		// Children are looked up by id on each call, so this layout must contain both ids by the
		// time it is called.
		TextView tv1 = (TextView) findViewById(R.id.occupation_1);
		if (!StringUtil.isNullOrEmpty(occupation1)) {
			tv1.setText(occupation1);
			tv1.setVisibility(View.VISIBLE);
			setBgColor(tv1, "");
		} else {
			tv1.setVisibility(View.GONE);
		}
		TextView tv2 = (TextView) findViewById(R.id.occupation_2);
		if (!StringUtil.isNullOrEmpty(occupation2)) {
			tv2.setText(occupation2);
			tv2.setVisibility(View.VISIBLE);
			setBgColor(tv2, "");
		} else {
			tv2.setVisibility(View.GONE);
		}
	}

	private void setBgColor(TextView tv, String type) {
		
	}
}
