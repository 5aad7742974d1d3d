/*
 * Row of user details whose children come from an inflated layout: the name, two copies of the
 * title strip, a VIP icon, a level badge and a star grade. Every setter first looks the children
 * up by id, then shows, hides or fills one of them. Both title strips get the same title list, and
 * refreshOccupationView shows exactly one of them depending on how long the name is.
 */
package com.sellevo.mocon.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.OccupationItem;
import com.sellevo.mocon.core.utils.StringUtil;

import java.util.ArrayList;

/**
 * 称衔，名字组合 自动更新布局
 */
public class OccupationAndNameLayout extends LinearLayout {

    private TextView tvName;
    private boolean isInit = false;
    private OccupationLayout layout1;
    private OccupationLayout layout2;
    private ImageView imageVip;
    private TextView starGrade;

    private boolean needNewLine = false;

    private LevelTextView mLevelView;

    public OccupationAndNameLayout(Context context) {
        super(context);
    }

    public OccupationAndNameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OccupationAndNameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Children are looked up on first use. The flag is set only once tvName is found, so calls
     * made before the layout holds its children try again next time.
     */
    private void init() {
        if (!isInit) {
            layout1 = (OccupationLayout) findViewById(R.id.view_occupation1);
            layout2 = (OccupationLayout) findViewById(R.id.view_occupation2);
            tvName = (TextView) findViewById(R.id.tv_name);
            imageVip = (ImageView) findViewById(R.id.iv_vip_icon);
            mLevelView = (LevelTextView) findViewById(R.id.tv_user_level);
            starGrade = (TextView) findViewById(R.id.star_grade_tv);
            if (null != tvName) {
                isInit = true;
            }
        }
    }

    public void setName(String name) {
        init();
        if (StringUtil.isNullOrEmpty(name)) {
            // An empty name only hides the name view; whichever title strip was visible stays as
            // it was.
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(name);
            refreshOccupationView();
        }
    }

    public void setName(String name, int txtColor, int txtSize) {
        setName(name);
        // txtColor is a colour resource id, and the size uses setTextSize's default unit, which is
        // sp.
        tvName.setTextColor(tvName.getResources().getColor(txtColor));
        tvName.setTextSize(txtSize);
    }

    public void setOccupation(ArrayList<OccupationItem> list) {
        init();
        if (null != list && !list.isEmpty()) {
            layout1.setOccupation(list);
            layout2.setOccupation(list);
            // The strip choice depends on the name text, so it is refreshed whenever titles arrive
            // as well as when the name changes.
            refreshOccupationView();
        } else {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layout1.setOccupation(null);
            layout2.setOccupation(null);
        }
    }

    private void refreshOccupationView() {
        String strName = tvName.getText().toString().trim();
        // A name longer than ten characters that is not already shortened with an ellipsis
        // switches to layout2. For example, a 12-character name shows layout2, while a name
        // containing "..." or a 6-character name shows layout1.
        if (strName.length() > 10 && !strName.contains("...")) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
        } else {
            layout2.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);
        }
    }

    public void setShowVip(boolean show) {
        init();
        if (true == show) {
            imageVip.setVisibility(View.VISIBLE);
        } else {
            imageVip.setVisibility(View.GONE);
        }
    }

    public void setUserLevel(int level) {
        init();
        if (null != mLevelView) {
            mLevelView.showUserLevel(level);
        }
    }

    public void setStarGrade(int grade) {
        init();
        // The grade is shown as plain digits, and the view becomes visible the first time a grade
        // is set.
        starGrade.setText("" + grade);
        if (starGrade.getVisibility() != View.VISIBLE) {
            starGrade.setVisibility(View.VISIBLE);
        }
    }

}
