/*
 * Strip of up to two title labels, filled with the profession names of the first two entries of an
 * OccupationItem list. The labels are looked up by id and hidden at the start of each call. A null
 * or empty list, a null entry or an empty name therefore leaves that label hidden.
 */
package com.sellevo.mocon.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.OccupationItem;
import com.sellevo.mocon.core.utils.StringUtil;

import java.util.ArrayList;

/**
 * 称衔显示布局
 * <p>
 * 称衔最多两个
 */
public class OccupationLayout extends LinearLayout {

    public OccupationLayout(Context context) {
        super(context);
    }

    public OccupationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OccupationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOccupation(ArrayList<OccupationItem> occs) {
        String name1 = null;
        String name2 = null;
        TextView tv1 = (TextView) findViewById(R.id.occupation_1);
        TextView tv2 = (TextView) findViewById(R.id.occupation_2);
        //先隐藏，有值的时候，再显示
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);

        if (null != occs && !occs.isEmpty()) {

            int size = occs.size();
            // Entries after the second are ignored, so a list of three titles shows only the first
            // two.
            if (size >= 1 && null != occs.get(0)) {
                name1 = occs.get(0).getProfessionName();
            }
            if (size >= 2 && null != occs.get(1)) {
                name2 = occs.get(1).getProfessionName();
            }

            if (!StringUtil.isNullOrEmpty(name1)) {
                tv1.setText(name1);
                tv1.setVisibility(View.VISIBLE);
                // setBgColor does nothing, so the labels keep whatever background the layout gives
                // them.
                setBgColor(tv1, "");
            } else {
                tv1.setVisibility(View.GONE);
            }
            if (!StringUtil.isNullOrEmpty(name2)) {
                tv2.setText(name2);
                tv2.setVisibility(View.VISIBLE);
                setBgColor(tv2, "");
            } else {
                tv2.setVisibility(View.GONE);
            }

        }
    }

    private void setBgColor(TextView tv, String type) {
        // 不设置背景
    }

}
