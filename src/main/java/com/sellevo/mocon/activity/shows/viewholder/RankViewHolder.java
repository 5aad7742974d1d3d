/*
 * Shows up to three top-popularity users as avatars, for either a talent or one of its styles.
 * Each init overload stores its model, makes the whole row open the ranking screen for that model,
 * and passes the model's user list to showInfo. showInfo hides every slot, then reveals and fills
 * one slot per user in order.
 */
package com.sellevo.mocon.activity.shows.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.shows.ShowsRankActivity;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.model.Talent;
import com.sellevo.mocon.model.TalentStyle;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RankViewHolder extends BaseRvAdapter.SampleViewHolder {

    @Bind({R.id.rl_rank_head1, R.id.rl_rank_head2, R.id.rl_rank_head3})
    protected List<RelativeLayout> mLlList;

    @Bind({R.id.talent_shows_rank_head1, R.id.talent_shows_rank_head2, R.id.talent_shows_rank_head3})
    protected List<CircleImageView> mHeadViewList;

    private Activity mActivity;
    private Talent mTalent;

    private TalentStyle mStyle;

    /**
     * 生成ViewHolder
     */
    public static RankViewHolder newInstance(Activity activity, ViewGroup parent){
        View view= activity.getLayoutInflater().inflate(R.layout.layout_shows_ranking, parent, false);
        return new RankViewHolder(activity, view);
    }

    public RankViewHolder(Activity activity, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mActivity = activity;
    }

    public void init(Talent talent) {
        if(talent != null) {
            mTalent = talent;
            // Replaces any listener set by the other init overload, so the most recent call
            // decides which ranking opens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowsRankActivity.launch(mActivity, mTalent.getId());
                }
            });
            showInfo(mTalent.getPopularityRankUsers());
        }
    }

    public void init(TalentStyle talentStyle) {
        if(talentStyle != null) {
            mStyle = talentStyle;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowsRankActivity.launch(mActivity, mStyle.getTalentId(), mStyle.getId());
                }
            });
            showInfo(mStyle.getPopularityRankUsers());
        }
    }

    private void showInfo(ArrayList<UserProfile> userList) {
        // Hiding every slot first clears any left over from a previous binding, for example three
        // slots shown before and only one user now.
        for (RelativeLayout layout : mLlList) {
            layout.setVisibility(View.GONE);
        }
        if(userList != null && !userList.isEmpty()) {
            // With two users, slots 0 and 1 are filled and slot 2 stays hidden, and users beyond
            // the third are ignored. mHeadViewList is indexed with the same i, so it must be at
            // least as long as mLlList.
            int size = Math.min(mLlList.size(), userList.size());
            for(int i=0; i<size; i++) {
                UserProfile user = userList.get(i);
                RelativeLayout rl = mLlList.get(i);
                CircleImageView civ = mHeadViewList.get(i);
                // Stays an empty string, not null, when the user has no 120-size avatar; the
                // placeholder drawable is set on the request below.
                String url = "";
                if (!TextUtils.isEmpty(user.getAvatarBySize120())) {
                    url = user.getAvatarBySize120();
                }

                // vSign is applied to the avatar view before the image load is started.
                civ.setIsShowVip(user.vSign);
                Glide.with(mActivity).load(url)
                        .asBitmap()
                        .placeholder(R.drawable.default_head_60x60)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .animate(R.anim.fade_in_image)
                        .into(civ);

                // A slot becomes visible only after its avatar flag and image load have been set
                // up.
                rl.setVisibility(View.VISIBLE);
            }
        }
    }
}
