/*
 * Shows the signed-in user's level, experience and the first few member rights. Level data comes
 * from a UserProfile.UserGrade passed in the starting intent. The rights list is fetched from the
 * server, and its first three entries are drawn as icon tiles. onCreate binds the views before
 * init runs, and init starts the rights request before it fills the header. The list the request
 * returns is kept in mList and handed to MemberRightsDetailActivity when the rights header is
 * tapped.
 */
package com.sellevo.mocon.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.model.RightsAndLevelInfo;

import java.util.ArrayList;

public class MyLevelAndRightActivity extends BaseActivity {
    @Bind(R.id.tv_my_level)
    protected TextView mMyLevel;
    @Bind(R.id.tv_current_ex)
    protected TextView mCurrentEx;
    @Bind(R.id.tv_upgrade_ex)
    protected TextView mNextLevelExShort;
    @Bind(R.id.tv_top1_des)
    protected TextView mTopLevelDes;

    @Bind(R.id.tv_current_level)
    protected TextView mCurrentLevel;
    @Bind(R.id.tv_next_level)
    protected TextView mNextLevel;
    @Bind(R.id.level_progress)
    protected ProgressBar mLevelProgressBar;

    @Bind(R.id.rl_rights_detail_title)
    protected ViewGroup mRightsDetailHeader;
    @Bind(R.id.ll_rights_icon_parent)
    protected ViewGroup mRightsIconRoot;
    /**
     * Set only by a successful rights response and null until then, so a tap on the header before
     * the response arrives passes null to the detail screen.
     */
    private ArrayList<RightsAndLevelInfo> mList;
    /**
     * One third of the screen width, so up to three rights tiles fill one row side by side.
     */
    private int RightIconWidth;

    @Bind(R.id.ll_level_indicator_root)
    protected ViewGroup mLevelProgressRoot;

    int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_level_and_right);
        // Must come before init, which writes straight into the bound view fields.
        ButterKnife.bind(this);
        init(getIntent());

    }

    private void init(Intent intent) {
        // Computed before the request starts so the width is ready when the response later builds
        // the tiles.
        RightIconWidth=DisplayUtil.getScreenWidth(this)/3;
        getLevelAndRights();
        titlebar.transparentBg();
        titlebar.setLeftImage(R.drawable.ic_back_white);
        titlebar.getBottomLine().setVisibility(View.GONE);
        titlebar.setTitle(getResources().getString(R.string.my_level), Color.WHITE);
        // Routes header taps to this activity's onClick, which switches on the view id.
        mRightsDetailHeader.setOnClickListener(this);

        if (intent != null) {
            // The grade arrives as a serializable extra. If it or the intent is missing, the level
            // views keep their layout defaults.
            UserProfile.UserGrade gradeInfo = (UserProfile.UserGrade) intent.getSerializableExtra("level_detail_info");
            if (gradeInfo != null) {
                mMyLevel.setText(String.valueOf(gradeInfo.currentGrade));
                // Plain text for the top-level case; the non-max branch below replaces it with a
                // version whose number is bold.
                mCurrentEx.setText(getResources().getString(R.string.my_experience) + gradeInfo.currentExperience);
                // At the top grade there is no next level, so the progress row and the
                // remaining-experience text are hidden and a fixed description is shown instead.
                if (gradeInfo.maxGrade) {
                    mLevelProgressRoot.setVisibility(View.GONE);
                    mNextLevelExShort.setVisibility(View.GONE);
                    mTopLevelDes.setVisibility(View.VISIBLE);
                    mTopLevelDes.setText(R.string.max_level_des);
                } else {
                    mCurrentLevel.setText("LV" + gradeInfo.currentGrade);
                    mNextLevel.setText("LV" + (gradeInfo.currentGrade + 1));

                    SpannableStringBuilder CurrentExSb = new SpannableStringBuilder(getResources().getString(R.string.my_experience));
                    SpannableStringBuilder ShortExSb = new SpannableStringBuilder(getResources().getString(R.string.next_level_experience));

                    // A full-width comma follows the number, so the bold span covers the number
                    // and the comma.
                    String currentEx = gradeInfo.currentExperience + "，";
                    //经验值距离升级还差
                    String needMoreEx = String.valueOf(gradeInfo.upgradeExperience - gradeInfo.currentExperience + gradeInfo.gradeExperience);
                    StyleSpan spantype = new StyleSpan(android.graphics.Typeface.BOLD);
                    SpannableString currentExSp = new SpannableString(currentEx);
                    SpannableString needMoreExSp = new SpannableString(needMoreEx);
                    // Each string is bold over its whole length. Appending it to a builder that
                    // holds the plain label leaves only the value part bold.
                    currentExSp.setSpan(spantype, 0, currentEx.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    needMoreExSp.setSpan(spantype, 0, needMoreEx.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mCurrentEx.setText(CurrentExSb.append(currentExSp));
                    mNextLevelExShort.setText(ShortExSb.append(needMoreExSp));

                    mLevelProgressBar.setMax(gradeInfo.upgradeExperience);
                    // Progress counts experience gained since gradeExperience, measured against
                    // upgradeExperience as the bar's maximum.
                    mLevelProgressBar.setProgress(gradeInfo.currentExperience - gradeInfo.gradeExperience);

                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_rights_detail_title:
                Intent callLevelIntent = new Intent(this, MemberRightsDetailActivity.class);
                Bundle mBundle = new Bundle();
                // The cached list goes into the bundle under "rights_detail_list" for the detail
                // activity to read back.
                mBundle.putSerializable("rights_detail_list", mList);
                callLevelIntent.putExtras(mBundle);
                startActivity(callLevelIntent);
                break;
        }
    }

    private void getLevelAndRights() {
        // The TypeToken tells the helper to parse the result as a list of RightsAndLevelInfo. The
        // activity passed as the last argument is the same object handed to dequeue in onDestroy.
        ApiClientHelper.getApi(ApiSetting.getRightsAndLevel(), new TypeToken<ArrayList<RightsAndLevelInfo>>() {
                },
                new Response.Listener<ApiResult<ArrayList<RightsAndLevelInfo>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<RightsAndLevelInfo>> result) {
                        // Tiles are built only when the call succeeds with a non-null list. The
                        // error listener is empty, so any failure leaves the icon row as it was.
                        if (result.success && result.getResult() != null) {
                            initRightsList(result.getResult());
                            mList = result.getResult();
                        }
                    }
                }

                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }, MyLevelAndRightActivity.this);
    }

    private void initRightsList(ArrayList<RightsAndLevelInfo> rightsList) {

        // Clears earlier tiles so a second call replaces the row instead of adding to it.
        mRightsIconRoot.removeAllViews();
        int i = 0;
        for (RightsAndLevelInfo info : rightsList) {
            // The check comes before the increment, so entries 1 to 3 are drawn and the loop stops
            // at the fourth; a list of five shows only its first three.
            if (i == 3)
                break;
            i++;
            // Inflated with no parent, so the layout params are set by hand just below.
            LinearLayout rightsItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.image_and_text,null);
            LinearLayout.LayoutParams params1= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            params1.width=RightIconWidth;
            params1.height=LinearLayout.LayoutParams.MATCH_PARENT;
            rightsItem.setLayoutParams(params1);
            ImageView iv_Icon = (ImageView) rightsItem.findViewById(R.id.iv_icon);
            TextView tv_Name = (TextView) rightsItem.findViewById(R.id.tv_name);
            TextView tv_unLock = (TextView) rightsItem.findViewById(R.id.tv_unlock);
            tv_Name.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            tv_Name.setTextColor(Color.parseColor("#413b4b"));

            tv_Name.setText(info.name);
            // openFlag picks the unlocked icon URL, otherwise the locked one; the placeholder
            // shows while Glide loads it.
            String unlockUrl = info.openFlag ? info.unlockicon : info.lockicon;
            String iconUrl=unlockUrl;

            Glide.with(MyLevelAndRightActivity.this).load(iconUrl).placeholder(R.drawable.blank).centerCrop().into(iv_Icon);

            // Only locked rights show the unlock label, which gives the openGrade needed to open
            // them.
            if (!info.openFlag) {
                tv_unLock.setVisibility(View.VISIBLE);
                tv_unLock.setText(info.openGrade + "级开启");
            }

            mRightsIconRoot.addView(rightsItem);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity to dequeue, the same object given as the last argument of the
        // getApi call above.
        ApiClientHelper.dequeue(this);
    }
}
