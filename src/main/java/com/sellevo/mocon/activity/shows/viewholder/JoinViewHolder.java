/*
 * Shows the sign-up section for a talent event or one of its styles: the participant count, up to
 * three recent avatars, and either a join button or a status label. Both init overloads store
 * their model, point the join button at ShowsJoinActivity with that model's ids and tips, then
 * call showInfo and updateBtn. updateBtn hides both controls and picks which one to show only
 * after ServerTimeUtil reports the server time, checking the join window against it.
 * setStatusColor tints the chosen control's shape background.
 */
package com.sellevo.mocon.activity.shows.viewholder;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.shows.ShowsJoinActivity;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.ServerTimeUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.view.CircularImageView;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.model.Talent;
import com.sellevo.mocon.model.TalentStyle;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class JoinViewHolder extends BaseRvAdapter.SampleViewHolder{


    @Bind(R.id.talent_shows_join_spot)
    protected CircularImageView spotView;
    @Bind(R.id.talent_shows_join_count)
    protected TextView countView;
    @Bind(R.id.talent_shows_join_bt)
    protected Button joinBtn;
    @Bind({R.id.talent_shows_join_head1, R.id.talent_shows_join_head2, R.id.talent_shows_join_head3})
    protected List<CircleImageView> headViewList;
    @Bind(R.id.talent_shows_join_state)
    protected TextView joinStateView;
    private Activity mActivity;
    private int DP2;
    public static JoinViewHolder newInstance(Activity activity, ViewGroup parent){
        return new JoinViewHolder(activity, activity.getLayoutInflater().inflate(R.layout.layout_shows_join, parent, false));
    }

    public JoinViewHolder(Activity activity, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mActivity = activity;
        DP2 = DisplayUtil.dip2px(mActivity.getApplicationContext(), 2);
    }
    private Talent mTalent;
    private TalentStyle mStyle;
    /**
     * A null talent leaves the holder untouched, including any listener and state from an earlier
     * bind.
     */
    public void init(Talent talent){
        if(null != talent) {
            mTalent = talent;
            joinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads mTalent when it is clicked, so a later init with another
                    // talent changes what the button launches.
                    ShowsJoinActivity.launch(mActivity, mTalent.getId(), mTalent.getTips());
                }
            });
            showInfo(mTalent.getLatestSignUpUsers(), mTalent.getPlayerCount());
            updateBtn(mTalent.getJoinStartTime(), mTalent.getJoinEndTime(), mTalent.getUserApproveStatus());
        }
    }
    /**
     * Follows the same flow as the Talent overload, but launch also receives the style id next to
     * its talent id.
     */
    public void init(TalentStyle style){
        if(null != style) {
            mStyle = style;
            joinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowsJoinActivity.launch(mActivity, mStyle.getTalentId(), mStyle.getId(), mStyle.getTips());
                }
            });
            showInfo(mStyle.getLatestSignUpUsers(), mStyle.getPlayerCount());
            updateBtn(mStyle.getJoinStartTime(), mStyle.getJoinEndTime(), mStyle.getUserApproveStatus());
        }
    }

    /**
     * The count is shown as given. Avatars fill headViewList by index and stop at the shorter of
     * the three views and the users list, so with five users only the first three appear and with
     * one user only head1 is set.
     */
    private void showInfo(ArrayList<UserProfile> users, int count){
        countView.setText(String.valueOf(count));
        if(users != null && users.size() > 0){
            int len = Math.min(headViewList.size(), users.size());
            for(int i = 0; i < len; i++){
                UserProfile userProfile = users.get(i);

                // A null entry skips its slot and leaves that head view as it was, while the users
                // after it keep their own index.
                if(userProfile == null){
                    continue;
                }

                CircleImageView view = headViewList.get(i);

                String avatar = "";
                if(!StringUtil.isNullOrEmpty(userProfile.getAvatarBySize120())){
                    avatar = userProfile.getAvatarBySize120();
                }
                view.setIsShowVip(userProfile.vSign);
                Glide.with(mActivity).load(avatar).asBitmap().placeholder(R.drawable.default_head_60x60)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(R.anim.fade_in_image).into(view);
                // Views are only ever made visible here, so with no users the spot view and head
                // views keep whatever visibility they already had.
                view.setVisibility(View.VISIBLE);
            }
            spotView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Both controls are hidden first so neither shows stale state while the server time is
     * fetched; the callback then reveals one of them.
     */
    public void updateBtn(final String start, final String end, final Integer status){
        joinBtn.setVisibility(View.GONE);
        joinStateView.setVisibility(View.GONE);
        ServerTimeUtil.sync(new ServerTimeUtil.ServerTimeSuccess() {
            @Override
            public void success(long time) {
                // status is checked for null first because the == comparisons unbox the Integer
                // and would throw on null.
                if(null == status || status == 99 || status == 2){
                    // && binds tighter than ||, so the window is closed when start is set and not
                    // yet passed, or when end is set and already reached. start and end are parsed
                    // as longs and must use the same unit as the synced time: with start 1000 and
                    // end 2000, time 1500 shows the button and time 2500 shows the end label.
                    if(!TextUtils.isEmpty(start) && Long.parseLong(start) >= time || !TextUtils.isEmpty(end) && Long.parseLong(end) <= time){
                        joinStateView.setText(R.string.talent_join_end);
                        setStatusColor(joinStateView,R.color.colorTextGrey);
                        joinStateView.setVisibility(View.VISIBLE);
                    }else{
                        setStatusColor(joinBtn, R.color.colorTextRed);
                        joinBtn.setVisibility(View.VISIBLE);
                    }
                }else{
                    // The label is made visible after the switch for every status that reaches
                    // this branch, including values no case lists.
                    switch (status){
                        case 0:
                            setStatusColor(joinStateView, R.color.colorYellow);
                            joinStateView.setText(R.string.talent_join_checking);
                            break;
                        case 1:
                            setStatusColor(joinStateView, R.color.colorTextGrey);
                            joinStateView.setText(R.string.talent_join_success);
                            break;
                        case 5:
                            setStatusColor(joinStateView, R.color.colorTextGreen);
                            joinStateView.setText(R.string.talent_join_promotion);
                            break;
                        case 3:
                            setStatusColor(joinStateView, R.color.colorTextGrey);
                            joinStateView.setText(R.string.talent_join_out);
                            break;
                        case 4:
                            setStatusColor(joinStateView, R.color.colorTextGrey);
                            joinStateView.setText(R.string.talent_join_forbidden);
                            break;
                        case 98:
                            setStatusColor(joinStateView, R.color.colorTextGrey);
                            joinStateView.setText(R.string.talent_join_other);
                            break;
                    }
                    joinStateView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Only a GradientDrawable background, such as a shape drawable, is recolored; any other
     * background leaves the view unchanged. id is a color resource resolved through the activity.
     */
    private void setStatusColor(View view, int id){
        if(view.getBackground() instanceof GradientDrawable)
        {
            GradientDrawable myGrad = (GradientDrawable)view.getBackground();
            myGrad.setColor(mActivity.getResources().getColor(id));
        }
    }
}
