/*
 * Shows the detail page of one trend post and lets the viewer like, share, reward, unlock or open
 * its media. setData fills the header, stats, ranking strip and tags and wires their buttons,
 * while initImageView picks the media area by resource type: "1" is images, "2" is video and "3"
 * is a live stream. A trend that is not subscribed gets a blurred mask whose pay button opens a
 * dialog, and a successful pay request calls unLockTrend, which reveals the content and broadcasts
 * the change. The methods share the trend, the mIsReq flag that guards the like request, isPlaying
 * for the video, and multipleImageLayout, which setData builds and unLockTrend may fill later.
 * onCreateView must run before setData and initImageView, because both use view and
 * videoOverlapViewHolder.
 */
package com.sellevo.mocon.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.LiveReplayActivity;
import com.sellevo.mocon.activity.SDActivity;
import com.sellevo.mocon.activity.TagResultActivity;
import com.sellevo.mocon.activity.TopicShowDetailActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.activity.shows.ShowsHomeActivity;
import com.sellevo.mocon.activity.shows.ShowsStyleActivity;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.live.RechargeHandler;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.GiftItem;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.CustomAlertDialog;
import com.sellevo.mocon.core.ui.GiftChooseWindow;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.NameAndLevelLayout;
import com.sellevo.mocon.report2server.ReportVideoWatch;
import com.sellevo.mocon.core.network.MoconNetworkConfigure;
import com.sellevo.mocon.utils.PhotoUtils;
import com.sellevo.mocon.view.video.VideoOverlapViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.will.network.images.round.CircleImageView;
import com.will.video.ExoVideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TrendInfoFragment extends BaseFragment {

    /**
     * Sends trend and talent change broadcasts inside the app, so other screens can refresh the
     * same trend.
     */
    private LocalBroadcastManager lbm;
    private View view;
    Trend trend;
    /**
     * True while a like or dislike request is in flight, so a second tap on the like button does
     * nothing until the response or error arrives.
     */
    private boolean mIsReq;
    private TextView likeCountView;
    /**
     * Holds the rewarder avatar views. getImagelist fills it and setFgHeaderByTrendId reads it by
     * index.
     */
    private ArrayList<CircleImageView> imageViewList = new ArrayList<>();
    private RelativeLayout multipleImageLayout;
    private MultiplePictureOnClickListener multiplePictureOnClickListener;
    /**
     * Set in setData when the trend shows several images. unLockTrend reads it to decide whether
     * to load them after payment.
     */
    private boolean multipleImageFlag = false;
    /**
     * isPlaying is set by playVideo and by the player callbacks, and resumeVideo, pauseVideo and
     * the overlay read it. isWifi is refreshed on each onResume.
     */
    boolean isPlaying, isWifi;
    ExoVideoView videoPlayer;
    VideoOverlapViewHolder videoOverlapViewHolder;
    /**
     * Video URL saved by initImageView, so the replay button and unLockTrend can start the same
     * video later.
     */
    private String videoPath;
    /**
     * Pay dialog, built on first use and shown again on later taps.
     */
    private Dialog mDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every later lookup goes through this inflated root. setData and initImageView therefore
        // need onCreateView to have run first.
        view = inflater.inflate(R.layout.fragment_trend_info, container, false);
        videoOverlapViewHolder = new VideoOverlapViewHolder(view, getActivity());
        videoOverlapViewHolder.setOnVideoListener(new VideoOverlapViewHolder.OnVideoListener() {
            @Override
            public void replayVideo(int position) {
                // The replay button restarts the saved URL. playVideo ignores the call if no URL
                // was set or a video is already playing.
                playVideo(videoPath);
            }

            @Override
            public boolean shouldPlayComments(View view) {
                // Overlay comments only play while the video is playing.
                return isPlaying;
            }
        });
        lbm = LocalBroadcastManager.getInstance(getActivity());
        return view;
    }

    /**
     * Binds every non-media part of the page. The extras map, its trend stat and its user are used
     * without null checks from the like icon onward, so they must be present.
     */
    public void setData(final Trend trend) {

        this.trend = trend;
        videoOverlapViewHolder.bind(trend, 0);

        View content = view.findViewById(R.id.content);
        // Makes the media area square by giving it the screen width as its height. The multi-image
        // layout may change this height again.
        content.getLayoutParams().height = DisplayUtil.getScreenWidth(getContext());

        ArrayList<Trend.ImageItem> images = trend.getImageArrayList();
        // Example: three images with type "1" give true and build the grid. One image gives false,
        // and initImageView shows it as a single cover instead.
        multipleImageFlag = images != null && images.size() > 1 && "1".equals(trend.getResourceType());
        if (multipleImageFlag) {
            setupMultipleImageLayout(trend, (ViewGroup) content);
        }

        CircleImageView headimgView = (CircleImageView) view.findViewById(R.id.trend_info_headimg);
        NameAndLevelLayout nameAndLevelLayout = (NameAndLevelLayout) view.findViewById(R.id.name_and_level_root);
        TextView dateView = (TextView) view.findViewById(R.id.trend_info_date);
        TextView titleView = (TextView) view.findViewById(R.id.trend_info_title);
        TextView addressView = (TextView) view.findViewById(R.id.trend_info_address);
        final ViewGroup caseView = (ViewGroup) view.findViewById(R.id.trend_info_case);
        likeCountView = (TextView) view.findViewById(R.id.trend_info_like_count);
        final ViewGroup shareView = (ViewGroup) view.findViewById(R.id.trend_info_share);
        final TextView shareCountView = (TextView) view.findViewById(R.id.trend_info_share_count);
        final TextView commentCountView = (TextView) view.findViewById(R.id.trend_info_comment_count);
        final ViewGroup rewardRootView = (ViewGroup) view.findViewById(R.id.trend_info_ds);
        final ViewGroup titleRootView = (ViewGroup) view.findViewById(R.id.ll_des_root);
        final View titleAndTagMargin = view.findViewById(R.id.id_des_margin);

        final LinearLayout llShows = (LinearLayout) view.findViewById(R.id.ll_shows_info);
        final TextView tvShowsName = (TextView) view.findViewById(R.id.tv_shows_name);
        final TextView tvShowsInfo = (TextView) view.findViewById(R.id.tv_shows_info);

        final ImageView likeView = (ImageView) view.findViewById(R.id.trend_info_case_like);
        final TextView caseCountView = (TextView) view.findViewById(R.id.trend_info_case_count);

        view.findViewById(R.id.ds_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SDActivity.class);
                intent.putExtra("trend", trend);
                startActivity(intent);
            }
        });

        LinearLayout llUserCount = (LinearLayout) view.findViewById(R.id.ll_trend_view_user_count);
        // Only paid trends, price above zero, show the paid-viewer count. The price must be a
        // numeric string, or parseInt throws.
        if (trend.price != null && Integer.parseInt(trend.price) > 0) {
            TextView userViewedCount = (TextView) view.findViewById(R.id.trend_view_user_count);
            String userViewedCountStr = null;
            if (trend.getExtObjMap() != null && trend.getExtObjMap().getTrendStat() != null) {
                userViewedCountStr = trend.getExtObjMap().getTrendStat().payUserCount;
            }
            // A missing or zero count falls back to a text label. unLockTrend relies on that label
            // being non-numeric, so it can restart the count at 1.
            if ((TextUtils.isEmpty(userViewedCountStr)) || "0".equals(userViewedCountStr)) {
                userViewedCountStr = "浏览量";
            }

            userViewedCount.setText(userViewedCountStr);
        } else {
            llUserCount.setVisibility(View.GONE);
        }

        //排名信息
        if (trend.getExtObjMap() != null && trend.getExtObjMap().getTalentRank() != null) {
            if (TextUtils.isEmpty(trend.getExtObjMap().getTalentRank().getStyleId())) {
                tvShowsName.setText(trend.getExtObjMap().getTalentRank().getTalentName());
            } else {
                tvShowsName.setText(trend.getExtObjMap().getTalentRank().getStyleName());
            }

            // Popularity and rank are placed in highlighted font tags and parsed as HTML. The
            // popularity number is formatted by UserTrendsFragment.talentPopularity.
            tvShowsInfo.setText(Html.fromHtml(String.format(
                    "人气: <font color='#e72668'>%s</font>　排名: <font color='#e72668'>%s</font>",
                    UserTrendsFragment.talentPopularity(trend.getExtObjMap().getTalentRank().getPopularity()),
                    trend.getExtObjMap().getTalentRank().getRank())));

            llShows.setVisibility(View.VISIBLE);

            llShows.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String talentId = trend.getExtObjMap().getTalentRank().getTalentId();
                    String styleId = trend.getExtObjMap().getTalentRank().getStyleId();
                    // A style id opens that style's page for the talent. Without one, the talent's
                    // home page opens.
                    if (!TextUtils.isEmpty(styleId)) {
                        ShowsStyleActivity.launch(getActivity(), talentId, styleId);
                    } else {
                        ShowsHomeActivity.launch(getActivity(), talentId);
                    }
                }
            });
        } else {
            llShows.setVisibility(View.GONE);
        }


        if (trend.isLike()) {
            likeView.setImageResource(R.drawable.ic_like_bottom_s);
        } else {
            likeView.setImageResource(R.drawable.ic_like_bottom_n);
        }
        // The same stat object supplies the like count here and the share count below.
        final Trend.ExtObjMap.TrendStat stat = trend.getExtObjMap().getTrendStat();
        int likeCount = stat.getLikesCount();
        // Zero likes shows the like_desc text instead of a number.
        if (likeCount > 0) {
            caseCountView.setText(String.valueOf(likeCount));
        } else {
            caseCountView.setText(R.string.like_desc);
        }

        final ArrayList<TextView> tagViewList = new ArrayList<>();
        tagViewList.add((TextView) view.findViewById(R.id.trend_info_tag1));
        tagViewList.add((TextView) view.findViewById(R.id.trend_info_tag2));
        tagViewList.add((TextView) view.findViewById(R.id.trend_info_tag3));
        final LinearLayout tagPanelView = (LinearLayout) view.findViewById(R.id.trend_info_tag_panel);

        // The header avatar shows the VIP mark from the author's vSign flag.
        headimgView.setIsShowVip(trend.getExtObjMap().getUser().vSign);

        // Uses the application context, so the image load is not tied to the activity. It loads
        // the 120-size avatar.
        Glide.with(getActivity().getApplicationContext())
                .load(trend.getExtObjMap().getUser().getAvatarBySize120())
                .asBitmap()
                .placeholder(R.drawable.default_head_60x60)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(headimgView);

        headimgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.showUserHomePageActivity(getActivity(), trend.getExtObjMap().getUser().id);
            }
        });

        UserProfile userinfo = trend.getExtObjMap().getUser();
        // The nickname is shortened by StringUtil before it is shown, with 14 as the text size
        // argument.
        nameAndLevelLayout.setUserName(StringUtil.getLimitLenthString(userinfo.getNickname()),
                14, R.color.colorStaggerBottomBarbg);
        nameAndLevelLayout.setUserLevel(userinfo.grade);

        // gmtCreate must be epoch milliseconds as a string. It is formatted as month-day
        // hour:minute in the device's default time zone, and a non-numeric value makes parseLong
        // throw.
        dateView.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(trend.getGmtCreate()))));

        // The title root starts hidden. It becomes visible if there is a title here, or a tag list
        // below.
        titleRootView.setVisibility(View.GONE);

        String title = trend.getWords();
        if (!StringUtil.isNullOrEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            titleRootView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(trend.getCity())) {
            addressView.setText(trend.getCity());
        }

        if (stat.getShareCount() > 0) {
            shareCountView.setText(String.valueOf(stat.getShareCount()));
        } else {
            shareCountView.setText(R.string.share_desc);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(trend.getExtObjMap().getTrendStat().getLikesCount()).append(" 赞");
        sb.delete(0, sb.length());
        // Only this comment-count text reaches the view. For example, 5 comments gives "评论5条".
        sb.append("评论").append(trend.getExtObjMap().getTrendStat().getCommentCount()).append("条");
        commentCountView.setText(sb.toString());


        // Clears all three tag views first, so a rebind never leaves stale tags showing.
        tagPanelView.setVisibility(View.GONE);
        for (TextView tagViewCache : tagViewList) {
            tagViewCache.setVisibility(View.GONE);
            tagViewCache.setText("");
        }
        if (titleAndTagMargin != null) titleAndTagMargin.setVisibility(View.GONE);

        if (trend.getExtObjMap().getTagList() != null) {
            ArrayList<Trend.ExtObjMap.Tag> taglist = trend.getExtObjMap().getTagList();
            int size = taglist.size();
            // Only one to four tags fill views, and the inner bound stops at the three views. For
            // example, four tags show the first three, and five or more tags fill none. A non-null
            // list still makes the panel and title root visible.
            if (size > 0 && size <= 4) {
                // only as many tags as there are tag views
                for (int i = 0; i < size && i < tagViewList.size(); i++) {
                    final Trend.ExtObjMap.Tag tag = taglist.get(i);
                    TextView tagView = tagViewList.get(i);
                    tagView.setText(tag.getTitle());

                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tag linked to an activity opens that topic's detail page. Any
                            // other tag opens a tag search with type 1, the tag id and the title.
                            Trend.ExtObjMap.Activity activity = tag.getActivity();
                            if (activity != null) {
                                TopicShowDetailActivity.showTopicShowDetailActivity(getActivity(), activity.getId());
                            } else {
                                TagResultActivity.showTagResultActivity(getActivity(), 1, tag.getId(), tag.getTitle());
                            }
                        }
                    });

                    tagView.setVisibility(View.VISIBLE);
                }
            }
            tagPanelView.setVisibility(View.VISIBLE);
            titleRootView.setVisibility(View.VISIBLE);
        }
        // The spacer between the description and the tags appears whenever the trend has words,
        // whether or not it has tags.
        if (!StringUtil.isNullOrEmpty(trend.getWords()) && titleAndTagMargin != null)
            titleAndTagMargin.setVisibility(View.VISIBLE);

        // Like toggle. The count, icon and stored stat change at once, before the request is sent.
        // For example, an unliked trend with 4 likes shows 5. A liked trend with 1 like drops to 0
        // and shows the like_desc text.
        caseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsReq) {
                    return;
                } else {
                    mIsReq = true;
                }
                int likesCount = trend.getExtObjMap().getTrendStat().getLikesCount();

                final boolean isLike = trend.isLike();
                if (isLike) {
                    if ((likesCount - 1) == 0) {
                        caseCountView.setText(R.string.like_desc);
                    } else {
                        caseCountView.setText(Integer.toString(likesCount - 1));
                    }
                    likeView.setImageResource(R.drawable.ic_like_bottom_n);
                    trend.getExtObjMap().getTrendStat().setLikesCount(likesCount - 1);
                } else {
                    caseCountView.setText(Integer.toString(likesCount + 1));
                    likeView.setImageResource(R.drawable.ic_like_bottom_s);
                    trend.getExtObjMap().getTrendStat().setLikesCount(likesCount + 1);
                }

                // isLike is read at tap time, so the dislike endpoint is called for a trend that
                // is currently liked, and the like endpoint otherwise.
                String api = isLike ? ApiSetting.dislikeTrend(trend.getId()) : ApiSetting.likeTrend(trend.getId());
                ApiClientHelper.getApi(api, new TypeToken<Object>() {
                        }, new Response.Listener<ApiResult<Object>>() {
                            @Override
                            public void onResponse(ApiResult<Object> result) {
                                if (!result.success) {
                                    mIsReq = false;
                                } else {
                                    // The trend's like flag flips only after the server reports
                                    // success. The broadcast then passes the updated trend to
                                    // other listeners.
                                    trend.setLike(!isLike);
                                    Intent intent = new Intent("com.sellevo.mocon.core.model.trend.broadcast.change");
                                    intent.putExtra("trend", trend);
                                    lbm.sendBroadcast(intent);
                                    mIsReq = false;
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                mIsReq = false;
                            }
                        }, TrendInfoFragment.this
                );
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a share object with style 1 and the trend id as an int, so the id must be
                // numeric. Only a completed share adds one to the share count and updates its
                // text.
                ShareLayout.show(getActivity(), new ShareLayout.ShareCallBack() {
                    @Override
                    public void share(int code) {
                        LoginManager.getUser();
                        ShareObj shareObj = new ShareObj();
                        shareObj.setShareStyle(1);
                        shareObj.setShareId(Integer.parseInt(trend.getId()));
                        shareObj.setShareTitle(trend.getWords());
                        shareObj.initTrends(trend);
                        SocialUtils.share(getActivity(), code, shareObj, new SocialUtils.SimpleUMShareListener(getActivity()) {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media) {
                                trend.getExtObjMap().getTrendStat().setShareCount(trend.getExtObjMap().getTrendStat().getShareCount() + 1);
                                shareCountView.setText(Integer.toString(trend.getExtObjMap().getTrendStat().getShareCount()));
                                notifyShareSuccess();
                            }
                        });
                    }
                });
            }
        });

        if (rewardRootView != null) {
            rewardRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The gift picker is anchored on the fragment's root view. After a gift is
                    // sent, the trend is fetched again to refresh the reward header.
                    GiftChooseWindow.show(TrendInfoFragment.this.view, getActivity(), null, trend.getId(),
                            new GiftChooseWindow.PresentGiftCallBack() {
                                @Override
                                public void present(GiftItem item, int count) {
                                    setFgHeaderByTrendId();
                                }
                            });
                }
            });
        }
    }

    /**
     * Sets up the media area by resource type and overlays the pay mask when the trend is not
     * subscribed. It uses getView(), so the view must already be attached.
     */
    public void initImageView(final Trend trend) {

        if (!trend.isSubscribed) {
            initMaskLayout(trend);
        }

        final ImageView typeLiveView = (ImageView) view.findViewById(R.id.trend_info_btn_live);
        videoPlayer = (ExoVideoView) view.findViewById(R.id.videoPlayer);
        final ImageView imageView = (ImageView) view.findViewById(R.id.trend_info_image);

        // Resets the live badge, player and cover, so only the branch for this type decides what
        // is visible.
        typeLiveView.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

        // Video hides the cover and remembers the URL. It only plays now if the trend is
        // subscribed; otherwise unLockTrend starts it after payment.
        if ("2".equals(trend.getResourceType())) {
            imageView.setVisibility(View.GONE);
            videoPath = trend.getTrendContent().url;
            if (trend.isSubscribed) {
                playVideo(videoPath);
            }
        }

        if ("3".equals(trend.getResourceType())) {
            final Trend.ExtObjMap.Live liveInfo = trend.getExtObjMap().getLive();
            if (trend.getExtObjMap() != null && trend.getExtObjMap().getLive() != null && trend.getExtObjMap().getLive().getCoverImg() != null) {
                Glide.with(getContext().getApplicationContext())
                        .load(trend.getExtObjMap().getLive().getCoverImg())
                        .placeholder(R.drawable.blank)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(imageView);
            }

            typeLiveView.setVisibility(View.VISIBLE);
            if (liveInfo != null) {
                // Status 2 shows the ongoing badge and status 3 the outdated badge. Any other
                // status keeps the layout's default image.
                switch (liveInfo.getStatus()) {
                    case 2:
                        typeLiveView.setImageResource(R.drawable.ic_tag_live_ongoing);
                        break;
                    case 3:
                        typeLiveView.setImageResource(R.drawable.ic_tag_outdate);
                        break;
                }
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disables the cover for two seconds after a tap, so fast repeated taps cannot
                    // open the live screen twice.
                    imageView.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setEnabled(true);
                        }
                    }, 2000);

                    Trend.ExtObjMap.Live live = trend.getExtObjMap().getLive();
                    // A live trend joins the stream only when live info exists. An ended one opens
                    // the replay, and any other state does nothing.
                    if (trend.isLiving()) {
                        if (live != null) {
                            LiveJoinedActivity.join(getActivity(), trend);
                        }
                    } else if (trend.isLived()) {
                        LiveReplayActivity.watch(getActivity(), trend);
                    }
                }
            });
        } else if ("1".equals(trend.getResourceType())) {

            // A single image is shown as the cover and opens the photo browser on tap. Several
            // images are drawn by the multi-image layout from setData, so the cover is hidden.
            if (trend.hasOnlyOneImage()) {
                Glide.with(getContext().getApplicationContext())
                        .load(trend.getCoverImg())
                        .placeholder(R.drawable.blank)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoUtils.browse(getActivity(), trend.getCoverImg());
                    }
                });
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the pay mask: the paid-user tip, a pay label for pictures (type "1") or for video (any
     * other type), and a pay button that opens the unlock dialog.
     */
    private void initMaskLayout(final Trend trend) {
        View view = getView();
        view.findViewById(R.id.trend_blur_layout).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.pay_user_count)).setText(trend.getTrendPayUserCountTips());
        ((TextView) view.findViewById(R.id.pay4trend_type_tv)).
                setText(getResources().getString(trend.getResourceType().equals("1") ? R.string.action_pay4trend_pic : R.string.action_pay4trend_video));
        view.findViewById(R.id.pay4trend_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnLockTrendDialog();
            }
        });

        ImageView blurIV = (ImageView) view.findViewById(R.id.trend_blur_iv);
        // The empty listener makes the blurred image clickable, so it takes taps itself and they
        // do not reach the views beneath the mask.
        blurIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // A locked image trend shows the blurred cover. Subscribed trends and non-image trends
        // show the normal cover.
        Glide.with(getContext().getApplicationContext())
                .load(trend.isSubscribed || !trend.getResourceType().equals("1") ? trend.getCoverImg() : trend.getCoverBlurImg())
                .placeholder(R.drawable.blank)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(blurIV);
    }

    /**
     * Builds the dialog once and reuses it. show() comes before findViewById, because the views
     * from setView's layout exist only after the dialog is shown.
     */
    private void showUnLockTrendDialog() {
        if (mDialog == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.TranslucentDialog);
            alertDialogBuilder.setView(R.layout.dialog_pay4trend);
            alertDialogBuilder.setCancelable(true);
            mDialog = alertDialogBuilder.create();
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(true);
            TextView trendAmountTV = (TextView) mDialog.findViewById(R.id.dialog_pay4trend_amount);
            // The price string is shown as stored on the trend.
            trendAmountTV.setText(trend.price);
            mDialog.findViewById(R.id.dialog_pay4trend_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendUnLockTrendRequest(trend);
                }
            });
        } else {
            mDialog.show();
        }
    }

    private void sendUnLockTrendRequest(Trend trend) {
        String api = ApiSetting.payTrend(trend.getId());
        // The dialog is closed on any server response. Code 880002 opens the recharge prompt,
        // other failures show the server message, and success unlocks. A network error only shows
        // a toast and leaves the dialog open.
        ApiClientHelper.getApi(api, new TypeToken<Object>() {

        }, new Response.Listener<ApiResult<Object>>() {
            @Override
            public void onResponse(ApiResult<Object> result) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (!result.success) {
                    if (result.getCode() == 880002) {
                        showInsufficientBalanceDialog();
                    } else {
                        ToastUtil.displayLongToastMsg(getActivity(), result.getMsg());
                    }
                } else {
                    unLockTrend();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.displayShortToastMsg(getContext(), R.string.internet_error);
            }
        }, this);
    }

    /**
     * Reveals paid content in place. It hides the mask, loads the image grid if there is one,
     * bumps the viewed count and starts a pending video, then broadcasts the change.
     */
    private void unLockTrend() {

        if (getView() != null) {
            getView().findViewById(R.id.trend_blur_layout).setVisibility(View.GONE);
            TextView userCount = (TextView) getView().findViewById(R.id.trend_view_user_count);

            if (multipleImageFlag) {
                showMultipleImages(trend);
            }

            // A numeric count goes up by one, for example "12" becomes "13". The fallback label is
            // replaced by "1".
            if (TextUtils.isDigitsOnly(userCount.getText())) {
                userCount.setText("" + (Integer.parseInt(userCount.getText().toString()) + 1));
            } else {
                userCount.setText("1");
            }
            if ("2".equals(trend.getResourceType()) && !TextUtils.isEmpty(videoPath)) {
                playVideo(videoPath);
            }
        }

        // Reuses the activity's own intent for the broadcast, so its existing extras go along with
        // it. A new intent is made only when the activity has none.
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        String lastActivityName = intent.getStringExtra("lastActivityName");
        // Opened from the talent home, it sends a talent change with needRefresh. Otherwise it
        // marks the trend subscribed and sends it in a trend change.
        if ("ShowsHomeActivity".equals(lastActivityName)) {
            intent.setAction("com.sellevo.mocon.model.talent.broadcast.change");
            intent.putExtra("needRefresh", true);
        } else {
            intent.setAction("com.sellevo.mocon.core.model.trend.broadcast.change");
            trend.isSubscribed = true;
            intent.putExtra("trend", trend);
        }
        lbm.sendBroadcast(intent);
    }

    private void showInsufficientBalanceDialog() {
        new CustomAlertDialog(getActivity(), new CustomAlertDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                // The positive button starts a recharge through RechargeHandler.
                new RechargeHandler().recharge();
            }
        });
    }

    /**
     * Does nothing while the replay overlay is up or the video is already playing. isPlaying is
     * not set here; it is left to the player's onPlay callback.
     */
    public void resumeVideo() {
        if (videoOverlapViewHolder.isReplayViewShowing() || isPlaying) {
            return;
        }
        videoOverlapViewHolder.startCommentPlay();
        videoPlayer.onResume();
    }

    /**
     * Stops the comment overlay and the player. It sets isPlaying false right away, so a later
     * resumeVideo is allowed through.
     */
    public void pauseVideo() {
        if (videoOverlapViewHolder.isReplayViewShowing() || !isPlaying) {
            return;
        }
        videoOverlapViewHolder.stopCommentPlay();
        videoPlayer.onPause();
        isPlaying = false;
    }


    private void playVideo(String videoPath) {
        // The guards let initImageView, unLockTrend and the replay button all call this. Only one
        // call starts playback, and each start reports one watch.
        if (videoPath == null || videoPlayer == null || videoOverlapViewHolder.isReplayViewShowing() || isPlaying) {
            return;
        }
        ReportVideoWatch.report(trend.getId(),trend.getGmtCreate());
        // isPlaying is set before the player starts, so a second call that comes before onPlay is
        // still rejected.
        isPlaying = true;
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.setEnableBackgroundAudio(true);
        // The player is initialised before play(), and the callbacks are attached right after.
        // Comment playback then follows the player's own play, stop and end events.
        videoPlayer.initPlayer(getActivity(), false, null);

        videoPlayer.play(videoPath);
        videoPlayer.setVideoActionCallback(new ExoVideoView.VideoActionCallback() {
            @Override
            public void onPlay() {
                videoOverlapViewHolder.startCommentPlay();
                isPlaying = true;
            }

            @Override
            public void onStop() {
                videoOverlapViewHolder.stopCommentPlay();
                isPlaying = false;
            }

            @Override
            public void onEnd() {
                isPlaying = false;
                videoOverlapViewHolder.stopCommentPlay();
                // At the end the replay overlay appears at position 0. Its replay button calls
                // playVideo again through the listener set in onCreateView.
                videoOverlapViewHolder.showReplay(0);
            }
        });
    }

    /**
     * Ends comment playback and releases the player, leaving isPlaying false.
     */
    private void stopVideo() {
        videoOverlapViewHolder.stopCommentPlay();
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
        isPlaying = false;
    }

    @Override
    public void onResume() {
        // Only video trends touch the player on resume. The Wi-Fi state is checked again each time
        // the page returns.
        if (trend != null && "2".equals(trend.getResourceType())) {
            resumeVideo();
        }
        isWifi = MoconNetworkConfigure.isNetWorkWifi(getContext());
        super.onResume();

        //统计页面
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }


    @Override
    public void onPause() {
        // Mirrors onResume: a video trend is paused before the page stops and analytics end.
        if (trend != null && "2".equals(trend.getResourceType())) {
            pauseVideo();
        }
        super.onPause();

        //统计页面
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Takes this fragment's requests out of the client, since each request was queued with the
        // fragment as its tag.
        ApiClientHelper.dequeue(this);

        if (trend != null && "2".equals(trend.getResourceType())) {
            // A video trend is stopped here. Any player that exists is then released again below,
            // whatever the trend type.
            stopVideo();
        }

        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }

    }

    /**
     * Gives setFgHeaderByTrendId the rewarder avatar views to fill by index.
     */
    public ArrayList<CircleImageView> getImagelist() {
        if (imageViewList.size() == 0) {
            imageViewList.add((CircleImageView) view.findViewById(R.id.trend_info_like_user1));
        }
        imageViewList.add((CircleImageView) view.findViewById(R.id.trend_info_like_user2));
        imageViewList.add((CircleImageView) view.findViewById(R.id.trend_info_like_user3));
        imageViewList.add((CircleImageView) view.findViewById(R.id.trend_info_like_user4));
        imageViewList.add((CircleImageView) view.findViewById(R.id.trend_info_like_user5));
        imageViewList.add((CircleImageView) view.findViewById(R.id.trend_info_like_user6));
        return imageViewList;
    }


    /**
     * Sets the reward text. likeCountView is looked up in setData, so setData must run first.
     */
    public void setDsnum(String dsnum) {
        likeCountView.setText(dsnum);
    }


    /**
     * Fetches the latest trend after a gift, broadcasts it, and redraws the reward total and
     * avatars. Nothing is fetched when the trend id is empty.
     */
    private void setFgHeaderByTrendId() {
        if (!StringUtil.isNullOrEmpty(trend.getId())) {

            String url = ApiSetting.trendDetail(trend.getId());
            ApiClientHelper.getApi(url, new TypeToken<Trend>() {
                    }, new Response.Listener<ApiResult<Trend>>() {
                        @Override
                        public void onResponse(ApiResult<Trend> result) {

                            if (result.success) {
                                Trend trends = result.getResult();
                                Intent intent = new Intent("com.sellevo.mocon.core.model.trend.broadcast.change");
                                intent.putExtra("trend", trends);
                                lbm.sendBroadcast(intent);

                                // The reward line shows the trend's income followed by "打赏".
                                likeCountView.setText(trends.getIncome() + "打赏");

                                int len;
                                // Caps the avatars at six. For example, nine rewarders show six
                                // and two rewarders show two.
                                if (trends.getRewarders().size() > 6) {
                                    len = 6;
                                } else {
                                    len = trends.getRewarders().size();
                                }
                                for (int i = 0; i < len; i++) {
                                    getImagelist().get(i).setVisibility(View.VISIBLE);
                                    getImagelist().get(i).setIsShowVip(trends.getRewarders().get(i).getvSign());
                                    // Each avatar gets its rewarder's VIP mark and is loaded as a
                                    // bitmap with a fade-in.
                                    Glide.with(getActivity().getApplicationContext())
                                            .load(trends.getRewarders().get(i).getAvatar())
                                            .asBitmap()
                                            .placeholder(R.drawable.default_head_60x60)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .centerCrop()
                                            .animate(R.anim.fade_in_image)
                                            .into(getImagelist().get(i));
                                }
                            } else {
                                ToastUtil.displayLongToastMsg(getActivity(), result.getMsg());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtil.displayShortToastMsg(getContext(), "网络不给力");
                        }
                    }, this
            );
        }
    }

    /**
     * Builds the image grid inside the media area. Two or three images use one row, four to six
     * use two rows, and seven to nine use three rows. Any other count selects no layout.
     */
    private void setupMultipleImageLayout(Trend trend, ViewGroup parent) {

        multiplePictureOnClickListener = new MultiplePictureOnClickListener();
        ArrayList<Trend.ImageItem> images = trend.getImageArrayList();
        int rowCount = 1;

        int layoutId = 0, imageCount = images.size();
        if (imageCount > 1 && imageCount < 4) {
            rowCount = 1;
            layoutId = R.layout.view_trend_image_one_row;
        } else if (imageCount > 3 && imageCount < 7) {
            rowCount = 2;
            layoutId = R.layout.view_trend_image_two_row;
        } else if (imageCount > 6 && imageCount < 10) {
            rowCount = 3;
            layoutId = R.layout.view_trend_image_three_row;
        }

        int screenWidth = DisplayUtil.getScreenWidth(getContext());
        int interval = DisplayUtil.dip2px(getContext(), 4);
        int padding = DisplayUtil.dip2px(getContext(), 24);

        // Three square cells fill the screen width minus 24dp of margin and two 4dp gaps. For
        // example, a 1080px screen at density 3 gives (1080 − 72 − 24) / 3 = 328px cells, and two
        // rows give 328 × 2 + 12 = 668px of height.
        int width = (screenWidth - padding - interval * 2) / 3;
        int height = width * rowCount + (rowCount - 1) * interval;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
        params.height = height;

        multipleImageLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(layoutId, null);
        int count = multipleImageLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup.LayoutParams itemLayoutParams = multipleImageLayout.getChildAt(i).getLayoutParams();
            itemLayoutParams.width = width;
            itemLayoutParams.height = width;
        }

        // The 12dp margins on each side add up to the 24dp taken from the width above.
        int margin = DisplayUtil.dip2px(getContext(), 12);
        params.setMargins(margin, 0, margin, 0);

        // Four images are set out in two columns, so the area's width is cut to its height plus
        // one gap. In the example above that is 668 + 12 = 680px.
        if (imageCount == 4) {
            params.width = height + interval;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Added as the first child of the content view, so it is drawn before its other children.
        parent.addView(multipleImageLayout, 0, layoutParams);

        // A locked trend gets empty cells here. unLockTrend loads the images after payment.
        if (trend.isSubscribed) {
            showMultipleImages(trend);
        }
    }

    /**
     * Fills the grid's cells in order with the trend's images, hides the unused cells and tags
     * each filled cell with its image index for the click listener.
     */
    private void showMultipleImages(Trend trend) {

        ArrayList<Trend.ImageItem> images = trend.getImageArrayList();
        int imageCount = images.size();
        int count = multipleImageLayout.getChildCount();
        int urlPosition = 0;
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) multipleImageLayout.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

            if (urlPosition < imageCount) {
                // With four images the third cell is skipped and the index does not advance. The
                // four images go into cells 0, 1, 3 and 4, which match the narrowed two-column
                // width.
                if (imageCount == 4 && i == 2) {
                    if (imageView.getVisibility() != View.GONE) imageView.setVisibility(View.GONE);
                } else {
                    if (imageView.getVisibility() != View.VISIBLE)
                        imageView.setVisibility(View.VISIBLE);
                    DrawableRequestBuilder<String> builder = Glide.with(getContext().getApplicationContext())
                            .load(UserProfile.getImageUrlBySize(images.get(urlPosition).url, layoutParams.width))
                            .placeholder(R.drawable.blank)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .animate(R.anim.fade_in_image)
                            .centerCrop();
                    // The decode size is forced only when the cell already has a fixed size, so a
                    // zero size is never passed to Glide.
                    if (layoutParams.width != 0 && layoutParams.height != 0) {
                        builder.override(layoutParams.width, layoutParams.height);
                    }
                    builder.into(imageView);
                    // Stores the image index, not the cell index, so a tap opens the right image
                    // even when a cell was skipped.
                    imageView.setTag(R.id.image_tag, urlPosition);
                    imageView.setOnClickListener(multiplePictureOnClickListener);
                    urlPosition++;
                }
            } else {
                if (imageView.getVisibility() != View.GONE) imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On a tap, collects every image URL of the trend and opens the photo browser at the index
     * stored on the tapped cell. Cells without an index tag are ignored.
     */
    class MultiplePictureOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getTag(R.id.image_tag) != null) {
                ArrayList<Trend.ImageItem> images = trend.getImageArrayList();
                int position = Integer.parseInt(view.getTag(R.id.image_tag).toString());
                ArrayList<String> urls = new ArrayList<>();
                for (Trend.ImageItem item : images) {
                    urls.add(item.url);
                }
                PhotoUtils.browse(getActivity(), urls, position);
            }
        }
    }
}
