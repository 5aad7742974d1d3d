/*
 * Binds one video item in a recycler list: it shows a bottom-stacked comment list that scrolls
 * itself one comment per second while the video plays, and, once showReplay is called, a replay
 * panel with replay and share buttons and up to two recommended trends fetched from the server.
 * The comment and replay panels are ViewStubs that are inflated only the first time they are
 * needed, so their view fields stay null until then. The isPlayFinished and playIndex values on
 * the bound Trend and the holder's own playing flags decide which panel is visible. The owner must
 * set an OnVideoListener before bind or replay clicks use it.
 */
package com.sellevo.mocon.view.video;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.core.model.Comment;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VideoOverlapViewHolder extends BaseRvAdapter.SampleViewHolder {

    /**
     * Replay-panel views; all eight stay null until the first showReplay call inflates
     * videoReplayStub.
     */
    public ImageView      image1;
    public ImageView      image2;
    public LinearLayout   layoutReplay;
    public LinearLayout   layoutShare;
    public RelativeLayout layoutImage1;
    public RelativeLayout layoutImage2;
    public ImageView iv_tag1;
    public ImageView iv_tag2;

    /**
     * Comment-panel views, null until bind first needs comments; commentLv being null doubles as
     * the "stub not yet inflated" test.
     */
    public PagingRecyclerView commentLv;
    public View commentLayout;
    public View replayLayout;

    private Trend trend;

    /**
     * isCommentsPlaying means a tick is scheduled; isCommentsPlayed means one full pass has ended,
     * and it blocks further ticks until a replay or a different trend resets it.
     */
    private boolean    isCommentsPlaying;
    private boolean    isCommentsPlayed = false;
    private OnVideoListener onVideoListener;
    private Activity mActivity;

    public VideoOverlapViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.mActivity = activity;
    }

    public void setOnVideoListener(OnVideoListener l) {
        this.onVideoListener = l;
    }

    /**
     * Holders are recycled, so the flags are reset only when a different Trend instance arrives
     * (reference comparison); rebinding the same object keeps the progress of the running pass.
     */
    public void bind(final Trend trend, final int position) {
        if (this.trend != trend) {
            isCommentsPlayed = false;
            isCommentsPlaying = false;
        }
        this.trend = trend;
        if (replayLayout != null) {
            replayLayout.setVisibility(trend.isPlayFinished ? View.VISIBLE : View.GONE);
        }
        // Comments show only while the video has not finished; otherwise an already inflated
        // comment panel is hidden, and a never-inflated one stays uninflated.
        if (trend.shouldShowComments() && !trend.isPlayFinished) {

            if (commentLv == null) {
                commentLayout = ((ViewStub) itemView.findViewById(R.id.videoCommentsStub)).inflate();
                commentLv = (PagingRecyclerView) commentLayout.findViewById(R.id.commentLv);
                commentLv.setFadingEdge(true);
                commentLv.ignoreTouchEvent = true;
                ((LinearLayoutManager) commentLv.getLayoutManager()).setStackFromEnd(true);
            }
            commentLayout.setVisibility(View.VISIBLE);
            // The listener is attached before setData and refreshData so that any load they start
            // can reach fetchData below.
            commentLv.setSampleActionListener(commentRvActionListener);
            commentLv.setData(trend.comments);
            // Resumes at the comment the last pass reached, which matters when a partly played
            // item is rebound after scrolling.
            commentLv.smoothMoveToPosition(trend.playIndex);

            // A load is asked for only when the trend holds no comments yet, so rebinding a trend
            // that already has comments does not refetch them.
            if (trend.comments.size() == 0) {
                commentLv.refreshData();
            }
            // Skipped when a tick is already scheduled, so repeated binds do not start a second
            // timer; the listener decides whether the comment view may play, for example by its
            // position on screen.
            if (!isCommentsPlaying && onVideoListener.shouldPlayComments(commentLv)) {
                startCommentPlay();
            }
        } else if (commentLayout != null) {
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the trend finished so that a later bind keeps the replay panel shown and the comments
     * hidden. Click listeners are replaced on every call because they capture this position, and
     * the recommendation request is sent again on each call.
     */
    public void showReplay(final int position) {
        trend.isPlayFinished = true;

        if (replayLayout == null) {
            replayLayout = ((ViewStub) itemView.findViewById(R.id.videoReplayStub)).inflate();
            layoutReplay = (LinearLayout) getView(R.id.btn_replay);
            layoutShare = (LinearLayout) getView(R.id.btn_share);
            layoutImage1 = (RelativeLayout) getView(R.id.layout_image1);
            layoutImage2 = (RelativeLayout) getView(R.id.layout_image2);
            image1 = (ImageView) getView(R.id.replay_image1);
            image2 = (ImageView) getView(R.id.replay_image2);
            iv_tag1 = (ImageView) getView(R.id.iv_type_tag1);
            iv_tag2 = (ImageView) getView(R.id.iv_type_tag2);
        }
        replayLayout.setVisibility(View.VISIBLE);
        if (commentLayout != null) {
            commentLayout.setVisibility(View.GONE);
        }
        layoutReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes the finished state and rewinds the comments to index 0 before the owner
                // restarts the video, so the next bind plays the comments again from the start.
                closeReplayLayout();
                if (commentLayout != null) {
                    commentLayout.setVisibility(View.VISIBLE);
                }
                trend.isPlayFinished = false;
                isCommentsPlayed = false;
                trend.playIndex = 0;
                onVideoListener.replayVideo(position);
            }
        });
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareLayout.show(mActivity, new ShareLayout.ShareCallBack() {
                    @Override
                    public void share(int postion) {
                        ShareObj shareObj = new ShareObj();
                        shareObj.setShareStyle(1);
                        // Integer.parseInt needs the trend id to be decimal integer text; any
                        // other id makes it throw NumberFormatException inside the click.
                        shareObj.setShareId(Integer.parseInt(trend.getId()));
                        shareObj.setShareTitle(trend.getWords());
                        shareObj.setShareDesc(trend.getWords());
                        shareObj.initTrends(trend);
                        SocialUtils.share(mActivity, postion, shareObj);
                    }
                });
            }
        });

        // Only result lists of size one or two change the panel; an empty list, a longer list, a
        // failed result or a network error leaves the images and click targets as they were.
        String url = ApiSetting.getTrendrecommend(trend.getId());
        ApiClientHelper.getApi(url, new TypeToken<List<Trend>>() {
                }, new Response.Listener<ApiResult<List<Trend>>>() {
                    @Override
                    public void onResponse(ApiResult<List<Trend>> listApiResult) {
                        if (listApiResult.success) {
                            List<Trend> trendList = listApiResult.getResult();
                            if (trendList.size() == 1) {
                                Glide.with(mActivity.getApplicationContext())
                                     .load(trendList.get(0).getCoverImg())
                                     .placeholder(R.drawable.blank)
                                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                                     .centerCrop()
                                     .animate(R.anim.fade_in_image)
                                     .into(image1);

                                // This local shadows the trend field, so the click below opens the
                                // recommended trend, not the one being shown.
                                final Trend trend = trendList.get(0);
                                String resourceType = trend.getResourceType();
                                if ("3".equals(resourceType)) {
                                    iv_tag1.setImageResource(R.drawable.ic_tag_outdate);
                                } else {
                                    iv_tag1.setImageResource(R.drawable.ic_tag_video);
                                }
                                layoutImage1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        TrendInfoActivity.showTrendInfoActivity(mActivity, trend.getId());
                                    }
                                });
                                // With a single recommendation, the second slot is hidden; the
                                // size-two branch makes it visible again.
                                layoutImage2.setVisibility(View.GONE);
                            }

                            if (trendList.size() == 2) {
                                final Trend trend1 = trendList.get(0);
                                final Trend trend2 = trendList.get(1);
                                Glide.with(mActivity.getApplicationContext())
                                     .load(trendList.get(0).getCoverImg())
                                     .placeholder(R.drawable.blank)
                                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                                     .centerCrop()
                                     .animate(R.anim.fade_in_image)
                                     .into(image1);
                                String resourceType = trend1.getResourceType();
                                if ("3".equals(resourceType)) {
                                    iv_tag1.setImageResource(R.drawable.ic_tag_outdate);
                                } else {
                                    iv_tag1.setImageResource(R.drawable.ic_tag_video);
                                }
                                layoutImage1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        TrendInfoActivity.showTrendInfoActivity(mActivity, trend1.getId());
                                    }
                                });
                                Glide.with(mActivity.getApplicationContext())
                                     .load(trendList.get(1).getCoverImg())
                                     .placeholder(R.drawable.blank)
                                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                                     .centerCrop()
                                     .animate(R.anim.fade_in_image)
                                     .into(image2);
                                resourceType = trend2.getResourceType();
                                if ("3".equals(resourceType)) {
                                    iv_tag2.setImageResource(R.drawable.ic_tag_outdate);
                                } else {
                                    iv_tag2.setImageResource(R.drawable.ic_tag_video);
                                }
                                layoutImage2.setVisibility(View.VISIBLE);
                                layoutImage2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        TrendInfoActivity.showTrendInfoActivity(mActivity, trend2.getId());
                                    }
                                });
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }, "trendRecommend");
    }

    /**
     * Clears the finished flag as well as hiding the panel, so the next bind shows comments again
     * when the trend has them.
     */
    public void closeReplayLayout() {
        trend.isPlayFinished = false;
        if (replayLayout != null) replayLayout.setVisibility(View.GONE);
    }

    /**
     * Removing the pending callback stops the chain of ticks; nothing happens when the comment
     * stub was never inflated.
     */
    public void stopCommentPlay() {
        if (commentLayout != null) {
            isCommentsPlaying = false;
            commentLayout.removeCallbacks(playCommentTask);
        }
    }

    /**
     * removeCallbacks before postDelayed keeps at most one pending tick, so calling this twice
     * does not double the speed. The first tick runs 1000 ms later, and nothing is scheduled when
     * comments are disabled on the trend.
     */
    public void startCommentPlay() {
        if (commentLayout != null && trend.enableComments) {
            isCommentsPlaying = true;
            commentLayout.removeCallbacks(playCommentTask);
            commentLayout.postDelayed(playCommentTask, 1000);
        }
    }

    /**
     * Each tick scrolls to trend.playIndex and then advances it with nextPlayIndex. While the
     * advanced index is not 0 it reposts itself after 1000 ms; when it reads 0 the pass is marked
     * played and the panel is hidden one second later. For example, with playIndex at 2, a tick
     * scrolls to 2; if nextPlayIndex then yields 0, the pass ends.
     */
    private Runnable                     playCommentTask      = new Runnable() {
        @Override
        public void run() {
            if (!isCommentsPlayed) {
                if (commentLv != null) {
                    commentLv.smoothMoveToPosition(trend.playIndex);
                    trend.nextPlayIndex();
                }
                if (commentLayout != null) {
                    // Drops any other queued copy before reposting, so only one tick is pending at
                    // a time.
                    commentLayout.removeCallbacks(this);
                    if (trend.playIndex != 0) {
                        commentLayout.postDelayed(this, 1000);
                    } else {
                        isCommentsPlayed = true;
                        commentLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (commentLayout != null) commentLayout.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                }
            }
        }
    };
    /**
     * Feeds the paging comment list: it loads pages from the server for the bound trend and builds
     * and binds the rows for each comment.
     */
    private PagingRecyclerView.SampleActionListener commentRvActionListener = new PagingRecyclerView.SampleActionListener() {
        @Override
        public void fetchData(final int start, int pageSize) {
            HBLog.d("video comment", trend.getWords() + "trendId:" + trend.getId() + ",start:" + start);
            // The trend is passed to dequeue just before being used as the tag of the new request,
            // so each trend has a single comment request in flight.
            ApiClientHelper.dequeue(trend);
            ApiClientHelper.getApi(ApiSetting.commentList(trend.getId(), start, pageSize),
                                   new TypeToken<ArrayList<Comment>>() {
                                   },
                                   new Response.Listener<ApiResult<ArrayList<Comment>>>() {

                                       @Override
                                       public void onResponse(ApiResult<ArrayList<Comment>> result) {
                                           if (result.success == false) {
                                               commentLv.dataFetchFail(result.getMsg());
                                           } else {
                                               HBLog.d("video comment",
                                                       trend.getWords() + "fetched, trendId:" + trend.getId() +
                                                       ",start:" +
                                                       start);
                                               // Only an ArrayList result is handed on; any other
                                               // result type is passed as null.
                                               commentLv.dataFetchDone(
                                                       result.getResult() instanceof ArrayList ?
                                                       (ArrayList<Comment>) result
                                                               .getResult() : null);
                                               commentLv.getDataAdapter().removeFooter();
                                           }
                                       }
                                   }, new Response.ErrorListener() {
                                       @Override
                                       public void onErrorResponse(VolleyError volleyError) {
                                           commentLv.dataFetchFail("网络不给力");
                                       }
                                   }, trend);
        }

        @Override
        public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup viewGroup,
                                                                   int viewType) {
            // Returns null if inflation throws; the exception is swallowed.
            BaseRvAdapter.SampleViewHolder holder = null;
            try {
                // The list is passed as the parent only for layout parameters; attachToRoot is
                // false because the adapter adds the row itself.
                View convertView = LayoutInflater.from(mActivity)
                                                 .inflate(
                                                         R.layout.layout_video_comment_item,
                                                         commentLv, false);
                holder = new VideoCommentViewHolder(convertView);
            } catch (Exception e) {
            }
            return holder;
        }

        @Override
        public void bindData(BaseRvAdapter.SampleViewHolder holder, int position, Object model) {
            // The cast holds because createItemViewHolder builds only VideoCommentViewHolder rows.
            VideoCommentViewHolder vHolder = (VideoCommentViewHolder) holder;
            vHolder.bindData((Comment) model);
        }
    };

    /**
     * Field initializers run after super(itemView), so getView can already look up the row's child
     * views.
     */
    class VideoCommentViewHolder extends BaseRvAdapter.SampleViewHolder {
        TextView userTv    = (TextView) getView(R.id.commentUserTv);
        TextView commentTv = (TextView) getView(R.id.commentTv);

        public VideoCommentViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(Comment comment) {
            // Shows the commenter's nickname from the attached user object next to the comment
            // text.
            userTv.setText(comment.getUserVO().getNickname());
            commentTv.setText(comment.getContent());
        }
    }

    /**
     * Implemented by the list owner: replayVideo restarts the video at the given adapter position,
     * and shouldPlayComments decides whether auto-scrolling may start for the given comment view.
     */
    public interface OnVideoListener {
        public void replayVideo(int position);

        public boolean shouldPlayComments(View commentView);
    }

    /**
     * False until showReplay has inflated the panel, and false again after closeReplayLayout hides
     * it.
     */
    public boolean isReplayViewShowing() {
        return replayLayout != null && replayLayout.getVisibility() == View.VISIBLE;
    }
}
