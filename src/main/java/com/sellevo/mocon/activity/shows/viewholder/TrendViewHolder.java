/*
 * Displays one TalentTrend in a recycler item: the poster's avatar and nickname, a popularity
 * line, an optional caption, a cover image and a type tag. newInstance inflates the item and binds
 * its views. setWidth, setAdjustHeight and setHideAvatar then set holder state that setData reads,
 * so they should be called before setData. setData fills the views and installs a click handler,
 * which opens a live room, a replay or the trend detail screen.
 */
package com.sellevo.mocon.activity.shows.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.LiveReplayActivity;
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.fragment.UserTrendsFragment;
import com.sellevo.mocon.model.TalentTrend;
import com.will.network.images.round.CircleImageView;

public class TrendViewHolder extends BaseRvAdapter.SampleViewHolder {
    @Bind(R.id.item_talent_head)protected CircleImageView mHeadImg;
    @Bind(R.id.ll_user_info)protected LinearLayout mLlInfo;
    @Bind(R.id.item_talent_nickname)protected TextView mNickname;
    @Bind(R.id.item_talent_popular)protected TextView mPopular;
    @Bind(R.id.item_talent_image)protected ImageView mImageView;
    @Bind(R.id.item_talent_type) protected ImageView mType;
    @Bind(R.id.item_talent_like)protected TextView mLike;
    @Bind(R.id.item_talent_title)protected TextView mTitle;

    private Activity mActivity;
    /**
     * Item width in pixels, set by setWidth. It also serves as the cover height when no height
     * adjustment applies, which makes the cover square. It stays 0 until setWidth is called.
     */
    private int mWidth;
    /**
     * When true, a positive cover height from the trend drives the image height.
     */
    private boolean mAdjustHeight = true;
    /**
     * When true, the small head image is hidden and the large image shows the user's avatar
     * instead of the trend cover.
     */
    private boolean mHideAvatar = false;
    private TalentTrend mData;

    public TrendViewHolder(Activity activity , View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mActivity = activity;
    }

    /**
     * The item is inflated against parent without attaching it, so it gets the parent's layout
     * params, which setWidth later changes.
     */
    public static TrendViewHolder newInstance(Activity activity , ViewGroup parent) {
        View itemView = activity.getLayoutInflater().inflate(R.layout.item_shows_works, parent, false);
        return new TrendViewHolder(activity , itemView);
    }

    /**
     * Sets the item width and stores it for adjustDefaultViewHeight. The item view must already
     * have layout params, because they are changed in place.
     */
    public void setWidth(int width) {
        mWidth = width;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = mWidth;
        itemView.setLayoutParams(lp);
    }

    public void setAdjustHeight(boolean adjustHeight) {
        mAdjustHeight = adjustHeight;
    }

    public void setHideAvatar(boolean hideAvatar) {
        mHideAvatar = hideAvatar;
    }

    /**
     * A null argument is ignored, and the holder keeps whatever it showed before.
     */
    public void setData(final TalentTrend data){
        if(data != null){
            mData = data;

            UserProfile user = mData.user;
            // Hide-avatar mode centers the info block and loads the user's 200-size avatar into
            // the main image. The cover load further down is skipped in this mode.
            if (mHideAvatar) {
                mHeadImg.setVisibility(View.GONE);
                mLlInfo.setGravity(Gravity.CENTER_HORIZONTAL);
                if (user != null)
                Glide.with(mActivity)
                     .load(user.getAvatarBySize200())
                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                     .placeholder(R.drawable.avatar_default)
                     .error(R.drawable.avatar_default)
                     .crossFade()
                     .centerCrop()
                     .placeholder(R.drawable.blank)
                     .into(mImageView);
            } else {
                mHeadImg.setVisibility(View.VISIBLE);
                mLlInfo.setGravity(Gravity.LEFT);
            }
            // With the avatar shown, the 120-size avatar goes into the round head view, which also
            // gets the user's vSign flag.
            if (user != null) {
                if (!mHideAvatar) {
                    mHeadImg.setIsShowVip(user.vSign);
                    Glide.with(mActivity)
                         .load(user.getAvatarBySize120())
                         .asBitmap()
                         .placeholder(R.drawable.default_head_60x60)
                         .error(R.drawable.default_head_60x60)
                         .diskCacheStrategy(DiskCacheStrategy.ALL)
                         .centerCrop()
                         .animate(R.anim.fade_in_image)
                         .into(mHeadImg);
                }
                mNickname.setText(user.getNickname());
            }
            // Popularity is formatted by UserTrendsFragment.talentPopularity and placed after a
            // fixed label.
            mPopular.setText(String.format("人气 %s", UserTrendsFragment.talentPopularity(mData.popularity)));


            Trend trend =  mData.trend;
            if(trend != null){
                // TextUtils.isEmpty treats null as empty, so a missing caption also hides the
                // title.
                if (TextUtils.isEmpty(trend.getWords())) {
                    mTitle.setVisibility(View.GONE);
                } else {
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setText(trend.getWords());
                }
                if (!mHideAvatar) {
                    Glide.with(mActivity).load(trend.getCoverUrlBySubscribeAndType())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade()
                            .centerCrop()
                            .placeholder(R.drawable.blank)
                            .into(mImageView);
                }

                // Takes the clamped cover height when adjusting and the height is positive;
                // otherwise uses a square of mWidth. With adjusting off, or a height of 0, the
                // image gets a height of mWidth.
                if (mAdjustHeight && trend.getCoverImgHeight() > 0)
                    adjustViewHeight(mImageView, trend.getCoverImgHeight());
                else
                    adjustDefaultViewHeight(mImageView);
                // The tag is hidden first because holders are reused. "2" shows the video tag. "3"
                // shows the ongoing or outdated live tag. A "3" trend that is neither living nor
                // lived keeps whichever image the tag last held, yet still becomes visible.
                mType.setVisibility(View.GONE);
                if ("2".equals(trend.getResourceType())) {
                    mType.setImageResource(R.drawable.ic_tag_video);
                    mType.setVisibility(View.VISIBLE);
                } else if ("3".equals(trend.getResourceType())) {
                    if (trend.isLiving())
                        mType.setImageResource(R.drawable.ic_tag_live_ongoing);
                    else if (trend.isLived())
                        mType.setImageResource(R.drawable.ic_tag_outdate);

                    mType.setVisibility(View.VISIBLE);
                }
            }

            // The handler reads mData when clicked, so a reused holder routes by its latest data.
            // A resource type "3" with live info joins the room when its status is 2 and plays the
            // replay otherwise. Any other trend opens the detail screen, but only when it has a
            // non-empty id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if(mData.trend != null){
                        if (mData.trend.getExtObjMap()!=null&&mData.trend.getExtObjMap().getLive() != null && "3".equals(mData.trend.getResourceType())){
                            Trend.ExtObjMap.Live live = mData.trend.getExtObjMap().getLive();
                            if (live.getStatus()==2)
                                LiveJoinedActivity.join(mActivity, mData.trend);
                            else
                                LiveReplayActivity.watch(mActivity, mData.trend);
                        }else
                            if(!TextUtils.isEmpty(mData.trend.getId()))
                                TrendInfoActivity.showTrendInfoActivity(mActivity, mData.trend.getId());
                    }
                }
            });
        }
    }

    /**
     * Clamps height to the range 179dp to 260dp, in pixels. At a density of 2 that range is 358 to
     * 520. A 600 px cover becomes 520, a 200 px cover becomes 358, and a 400 px cover stays 400.
     */
    private void adjustViewHeight(View view, int height){
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int heightMin = DisplayUtil.dip2px(mActivity, 179);
        int heightMax = DisplayUtil.dip2px(mActivity, 260);
        if(height < heightMin) height = heightMin;
        else if(height > heightMax) height = heightMax;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * Fills the parent's width and uses mWidth as the height. If setWidth was never called, the
     * height is 0.
     */
    private void adjustDefaultViewHeight(View view){
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = mWidth;
        view.setLayoutParams(lp);
    }
}
