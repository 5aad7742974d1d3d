package com.sellevo.mocon.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.activity.shows.ShowsHomeActivity;
import com.sellevo.mocon.core.model.TalentRank;

import java.util.List;

/**
 * 个人主页"参加的才艺"条：每个才艺一行，点击进入才艺秀主页
 */
public class CustomViewSlideBanner extends LinearLayout {

    public CustomViewSlideBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initData(final Activity activity, List<TalentRank> talents) {
        removeAllViews();
        for (final TalentRank talent : talents) {
            TextView item = new TextView(getContext());
            item.setText(talent.getTalentName());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowsHomeActivity.launch(activity, talent.getTalentId());
                }
            });
            addView(item);
        }
    }
}
