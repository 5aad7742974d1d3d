/*
 * Shows a member's rights as one inflated row per RightsAndLevelInfo passed in the
 * rights_detail_list extra. ButterKnife.bind must run before initView, because initView fills the
 * RighsList container that the binding sets. Each row shows a name, a description and a locked or
 * unlocked icon; locked rights also show the grade that opens them.
 */
package com.sellevo.mocon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.model.RightsAndLevelInfo;

import java.util.ArrayList;

public class MemberRightsDetailActivity extends BaseActivity {

    @Bind(R.id.ll_rights_root)
    protected ViewGroup RighsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_rights_detail);

        ButterKnife.bind(this);
        initView(this.getIntent());
    }

    private void initView(Intent intent) {

        titlebar.setTitle(R.string.my_rights);
        ArrayList<RightsAndLevelInfo> mlist = (ArrayList<RightsAndLevelInfo>) intent.getSerializableExtra("rights_detail_list");
        // A missing extra leaves the container exactly as the layout defines it.
        if (mlist!= null) {
            // Clears any child views from the layout before adding rows, so only entries from the
            // list remain.
            RighsList.removeAllViews();
            for (RightsAndLevelInfo info : mlist) {
                RelativeLayout rightsItem = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.image_with_two_textview, null);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The MATCH_PARENT height is overridden with a fixed 80dp converted to pixels,
                // while the width stays MATCH_PARENT.
                params.height = DisplayUtil.dip2px(this, 80);
                rightsItem.setLayoutParams(params);

                ImageView iv_Icon = (ImageView) rightsItem.findViewById(R.id.iv_icon);
                TextView tv_Name = (TextView) rightsItem.findViewById(R.id.tv_name);
                TextView tv_Des = (TextView) rightsItem.findViewById(R.id.tv_des);
                TextView tv_unLock = (TextView) rightsItem.findViewById(R.id.tv_unlock);
                if (tv_Name != null)
                    tv_Name.setText(info.name);
                if (tv_Des != null)
                    tv_Des.setText(info.desc);

                // An open right loads unlockicon and a closed one loads lockicon, with
                // R.drawable.blank shown until Glide finishes.
                String s= info.openFlag ? info.unlockicon: info.lockicon;
                Glide.with(this).load(s).placeholder(R.drawable.blank).centerCrop().into(iv_Icon);

                if (!info.openFlag) {
                    tv_unLock.setVisibility(View.VISIBLE);
                    // For a locked right with openGrade 5, the label reads 5 followed by the fixed
                    // suffix; unlocked rows keep the label's layout visibility.
                    tv_unLock.setText(info.openGrade + "级开启");
                }
                RighsList.addView(rightsItem);
            }
        }
    }
}
