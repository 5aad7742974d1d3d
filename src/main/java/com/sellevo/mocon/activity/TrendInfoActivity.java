/*
 * Shows one trend in a detail screen: a header fragment with the trend and up to six rewarder
 * avatars, a paged comment list under it, and a comment input bar. The trend either arrives
 * serialized in the launching intent or is fetched by id in setFgHeaderByTrendId, which also
 * stores it in thisTrend, the object the share button reads. PagingRecyclerView calls back
 * fetchData for each page and createItemViewHolder and bindData for each comment row. Sending a
 * comment posts it, inserts it at the top of the list, increments the trend's comment count and
 * broadcasts the updated trend locally. Every request is tagged with this activity, and onDestroy
 * dequeues them by that tag.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.chat.FaceRelativeLayout;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.model.Comment;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.utils.CalendarUtil;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.fragment.TrendInfoFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrendInfoActivity extends BaseActivity implements
        PagingRecyclerView.ViewHolderBindHeaderListener {

    /**
     * Used only to hide the soft keyboard after a comment has been posted.
     */
    private InputMethodManager imm;
    private PagingRecyclerView recyclerView;
    /**
     * Sends the trend-change broadcast after a successful comment; LocalBroadcastManager delivers
     * it within this app's process only.
     */
    private LocalBroadcastManager lbm;
    /**
     * Header row inflated in initHeader and handed to the adapter; setFgHeaderData makes it
     * visible once trend data is bound.
     */
    private View header;
    /**
     * Fragment looked up from the activity layout; it receives the trend data and supplies the
     * rewarder avatar views.
     */
    private TrendInfoFragment fgHeader;
    private Intent intent;
    /**
     * Trend passed serialized in the intent by the trend-based launcher; null when the screen was
     * launched by id.
     */
    private Trend trend = null;
    /**
     * Id used for the detail fetch, comment paging and new comments; read from the intent or,
     * failing that, taken from trend.
     */
    private String trendId;
    /**
     * Trend loaded from the server; it is assigned only in setFgHeaderByTrendId, so it stays null
     * when the trend came in the intent.
     */
    private Trend thisTrend = null;
    private Button mBtnSend;
    private EditText mContentEdit;

    private static final String KEY_TREND = "trend";
    private static final String KEY_TREND_ID = "trendId";
    /**
     * Written by the id-based launcher with the caller's simple class name; not read anywhere in
     * this class.
     */
    public static final String KEY_LAST_ACTIVITY_NAME = "lastActivityName";

    /**
     * Container of the comment input bar; after a successful post its hideFaceChat is called.
     */
    private FaceRelativeLayout faceRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trend_info);
        intent = getIntent();
        trendId = intent.getStringExtra(KEY_TREND_ID);
        trend = (Trend) intent.getSerializableExtra(KEY_TREND);
        trendId = intent.getStringExtra(KEY_TREND_ID);
        // When only a Trend object was passed, its id is used so that fetchData and sendCommentMsg
        // still have a trendId.
        if (trendId == null && trend != null)
            trendId = trend.getId();
        lbm = LocalBroadcastManager.getInstance(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The share action runs only when thisTrend is set, which happens only after a successful
        // fetch by id.
        this.titlebar.setActionBtn(R.drawable.titlebar_sharebtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thisTrend != null) {
                    ShareLayout.show(TrendInfoActivity.this, new ShareLayout.ShareCallBack() {
                        @Override
                        public void share(int openId) {
                            ShareObj model = new ShareObj();
                            model.setShareStyle(1);
                            // The trend id is parsed as an int for the share target, so it must be
                            // a numeric string.
                            model.setShareId(Integer.parseInt(thisTrend.getId()));
                            String live = "";
                            String word = "";
                            // Resource type "3" is the live type (setFgHeaderData titles it with
                            // trend_info_title_live); its text is the live label plus the live
                            // title, while other types use the trend's words.
                            if ("3".equals(thisTrend.getResourceType())) {
                                live = getResources().getString(R.string.publish_live);
                                if (thisTrend.getExtObjMap() != null && thisTrend.getExtObjMap().getLive() != null)
                                    word = thisTrend.getExtObjMap().getLive().getTitle();
                            } else {
                                word = thisTrend.getWords();

                            }
                            // Nulls become empty strings so String.format does not insert the text
                            // "null".
                            live = live == null ? "" : live;
                            word = word == null ? "" : word;
                            // The wording depends on whether the trend's author is the current
                            // user: the self variant names only the app and live label, the other
                            // variant also names the author's nickname.
                            if (thisTrend.getExtObjMap().getUser().isSelfObj()) {
                                model.setShareTitle(String.format("我正在%s玩%s %s，速来围观！", getResources().getString(R.string.app_name), live, word));
                                model.setShareDesc(String.format("我正在%s玩%s，速来围观！", getResources().getString(R.string.app_name), live));
                            } else {
                                model.setShareTitle(String.format("我正在看%s在%s的%s %s，不错哦"
                                        , thisTrend.getExtObjMap().getUser().getNickname(), getResources()
                                                .getString(R.string
                                                        .app_name), live, word));
                                model.setShareDesc(String.format("我正在看%s在%s的%s，不错哦"
                                        , thisTrend.getExtObjMap().getUser().getNickname(), getResources()
                                                .getString(R.string.app_name), live));
                            }

                            SocialUtils.share(TrendInfoActivity.this, openId, model);
                        }
                    });

                }
            }
        });

        // The share button is configured above and then hidden here; nothing in this class shows
        // it again.
        this.titlebar.hideActionBtn();
        // initHeader must run first: it creates and initializes recyclerView, which the comment
        // send path later uses.
        initHeader();
        initComment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so that share screens started through
        // SocialUtils can report back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param activity
     * @param trendId  info由trendId去获取
     */
    public static void showTrendInfoActivity(Activity activity, String trendId) {
        // Only the id is passed, so onCreate leaves trend null and the header is loaded over the
        // network.
        Intent intent = new Intent(activity, TrendInfoActivity.class);
        intent.putExtra(KEY_TREND_ID, trendId);
        // Records the launching activity's simple class name under KEY_LAST_ACTIVITY_NAME.
        intent.putExtra(KEY_LAST_ACTIVITY_NAME, activity.getClass().getSimpleName());
        activity.startActivity(intent);
    }

    /**
     * @param activity
     * @param title
     * @param trend    info使用这个trend
     */
    public static void showTrendInfoActivity(Activity activity, String title, Trend trend) {
        // Only the trend is put into the intent; onCreate derives trendId from it.
        Intent intent = new Intent(activity, TrendInfoActivity.class);
        intent.putExtra(KEY_TREND, trend);
        activity.startActivity(intent);
    }

    private void initHeader() {
        recyclerView = (PagingRecyclerView) findViewById(R.id.trend_info_recycler);
        // init(this) gives the list this activity, whose fetchData, createItemViewHolder and
        // bindData overrides supply pages and rows.
        recyclerView.init(this);
        // attachToRoot is false because the adapter, not the RecyclerView, places the view as its
        // header row.
        header = LayoutInflater.from(this).inflate(R.layout.activity_trend_info_header, recyclerView, false);

        recyclerView.getDataAdapter().setHeaderView(header);
        fgHeader = (TrendInfoFragment) getSupportFragmentManager().findFragmentById(R.id.trend_info_header);
        // A trend from the intent is shown at once; otherwise the header stays unbound until the
        // detail request returns.
        if (trend == null) {
            setFgHeaderByTrendId();
        } else {
            setFgHeaderData(trend);
        }

    }

    /**
     * Registered only for video or live trends. When scrolling stops, the header video resumes if
     * position 0 (the header) is the first visible item and pauses otherwise; for example,
     * stopping with a comment at position 3 on top pauses it.
     */
    private void initRecyclerViewOnScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if (fgHeader != null) {
                        if (firstVisibleItemPosition == 0) {
                            fgHeader.resumeVideo();
                        } else {
                            fgHeader.pauseVideo();
                        }
                    }
                }
            }
        });
    }

    private void setFgHeaderData(Trend trend) {
        // Resource types "1", "2" and "3" pick the image, video or live title; any other value
        // leaves the title unchanged.
        if ("1".equals(trend.getResourceType())) {
            setTitle(R.string.trend_info_title_image);
        } else if ("2".equals(trend.getResourceType())) {
            setTitle(R.string.trend_info_title_video);
        } else if ("3".equals(trend.getResourceType())) {
            setTitle(R.string.trend_info_title_live);
        }
        fgHeader.setData(trend);
        fgHeader.initImageView(trend);
        header.setVisibility(View.VISIBLE);
        //显示打赏者头像
        int showNum = 6;
        final ArrayList<CircleImageView> imageViewList = fgHeader.getImagelist();
        if (trend.getRewarders().size() <= showNum)
            showNum = trend.getRewarders().size();

        for (int i = 0; i < showNum; i++) {
            // Only the first showNum avatar views are made visible; the remaining views are not
            // touched here.
            imageViewList.get(i).setVisibility(View.VISIBLE);
            imageViewList.get(i).setIsShowVip(trend.getRewarders().get(i).getvSign());
            Glide.with(getApplicationContext())
                    .load(trend.getRewarders().get(i).getAvatar())
                    .asBitmap()
                    .placeholder(R.drawable.avatar_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .animate(R.anim.fade_in_image)
                    .into(imageViewList.get(i));
        }

        // The scroll listener that pauses and resumes video is attached only for types "2" and
        // "3", since image trends have no video.
        if ("2".equals(trend.getResourceType()) || "3".equals(trend.getResourceType()))
            initRecyclerViewOnScrollListener();

    }

    /**
     * 网络请求加载header
     */
    private void setFgHeaderByTrendId() {
        // Without an id no request is made and the header never receives data.
        if (StringUtil.isNullOrEmpty(trendId))
            return;

        ApiClientHelper.getApi(ApiSetting.trendDetail(trendId), new TypeToken<Trend>() {
                }, new Response.Listener<ApiResult<Trend>>() {
                    @Override
                    public void onResponse(ApiResult<Trend> resp) {
                        if (resp.success) {
                            // The fetched trend is kept in thisTrend so the share button and
                            // sendCommentMsg can use it.
                            thisTrend = resp.getResult();
                            setFgHeaderData(thisTrend);
                            // The reward total is shown as the income followed by the currency
                            // text, for example income 120 gives "120" plus that text.
                            fgHeader.setDsnum(thisTrend.getIncome() + getResources().getText(R.string.currency));

                            //显示打赏者头像
                            int showNum = 6;
                            final ArrayList<CircleImageView> imageViewList = fgHeader.getImagelist();
                            if (thisTrend.getRewarders().size() <= showNum)
                                showNum = thisTrend.getRewarders().size();

                            for (int i = 0; i < showNum; i++) {
                                imageViewList.get(i).setVisibility(View.VISIBLE);
                                imageViewList.get(i).setIsShowVip(thisTrend.getRewarders().get(i).getvSign());
                                Glide.with(getApplicationContext())
                                        .load(thisTrend.getRewarders().get(i).getAvatar())
                                        .asBitmap()
                                        .placeholder(R.drawable.avatar_default)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .animate(R.anim.fade_in_image)
                                        .into(imageViewList.get(i));
                            }
                        } else {
                            // Server-side failures show the server's message as a long toast;
                            // transport errors below show a short generic toast.
                            ToastUtil.displayLongToastMsg(TrendInfoActivity.this, resp.getMsg());
                        }

                    }
                }

                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.displayShortToastMsg(TrendInfoActivity.this, "网络不给力");
                    }
                }, this);

    }

    /**
     * 初始化评论框及事件监听
     */
    private void initComment() {
        faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        faceRelativeLayout.setVisibility(View.VISIBLE);

        mBtnSend = (Button) findViewById(R.id.btn_send);
        mContentEdit = (EditText) findViewById(R.id.et_sendmessage);
        mContentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        mContentEdit.setOnClickListener(this);

        mContentEdit.setFocusable(true);
        mContentEdit.setOnClickListener(this);
        mContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendCommentMsg();
                }
                return false;
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommentMsg();
            }
        });
    }

    @Override
    public void fetchData(int requestPage, int pageSize) {
        // Without an id no page is requested, so the list receives neither dataFetchDone nor
        // dataFetchFail for this page.
        if (StringUtil.isNullOrEmpty(trendId))
            return;

        // requestPage and pageSize come from the paging list and are passed straight into the
        // comment list URL.
        ApiClientHelper.getApi(ApiSetting.commentList(trendId, requestPage, pageSize), new TypeToken<ArrayList<Comment>>() {
        }, new Response.Listener<ApiResult<ArrayList<Comment>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<Comment>> resp) {
                // A failed result both marks the page as failed in the list and shows the server
                // message.
                if (!resp.success) {
                    recyclerView.dataFetchFail(resp.getMsg());
                    ToastUtil.displayLongToastMsg(TrendInfoActivity.this, resp.getMsg());
                } else
                    recyclerView.dataFetchDone(resp.getResult() instanceof ArrayList ? resp.getResult() : null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.displayShortToastMsg(TrendInfoActivity.this, "网络不给力");
                // Transport errors also mark the page as failed, with the same generic text as the
                // toast.
                recyclerView.dataFetchFail("网络不给力");
            }
        }, this);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each comment row is inflated from item_trend_info_comment without attaching, as
        // RecyclerView requires.
        View videw = LayoutInflater.from(this).inflate(R.layout.item_trend_info_comment, recyclerView, false);
        return new CommentViewHolder(videw);
    }

    /**
     * Field initializers run after super(itemView) returns, so getView can already look up the
     * child views in itemView.
     */
    class CommentViewHolder extends BaseRvAdapter.SampleViewHolder {
        CircleImageView headimgView = (CircleImageView) this.getView(R.id.trend_info_comment_headimg);
        TextView nameView = (TextView) this.getView(R.id.trend_info_comment_name);
        TextView contentView = (TextView) this.getView(R.id.trend_info_comment_content);
        TextView dateView = (TextView) this.getView(R.id.trend_info_comment_date);

        public CommentViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder _holder, int position, Object item) {
        // Items are assumed to be Comment objects, as produced by fetchData and by addData in
        // sendCommentMsg.
        final Comment comment = (Comment) item;
        final CommentViewHolder holder = (CommentViewHolder) _holder;
        final UserProfile user = comment.getUserVO();
        // Rows whose comment has no user are left as they are, so a recycled holder keeps whatever
        // it showed before.
        if (user != null) {
            // The avatar load is posted to the view's message queue and runs on the UI thread
            // after the current pass.
            holder.headimgView.post(new Runnable() {
                @Override
                public void run() {
                    holder.headimgView.setIsShowVip(user.vSign);
                    // The 120-size avatar URL is used only when the user has a non-empty avatar;
                    // otherwise an empty path is loaded over the placeholder.
                    String path = StringUtil.isNullOrEmpty(user.avatar) ? "" : user.getAvatarBySize120();
                    Glide.with(TrendInfoActivity.this.getApplicationContext())
                            .load(path)
                            .asBitmap()
                            .placeholder(R.drawable.avatar_default)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .animate(R.anim.fade_in_image)
                            .into(holder.headimgView);

                    holder.headimgView.removeCallbacks(this);

                }
            });

            // An empty nickname leaves the name view's existing text in place.
            if (!StringUtil.isNullOrEmpty(user.getNickname())) {
                holder.nameView.setText(user.getNickname());
            }
            holder.contentView.setText(comment.getContent());
            // gmtCreate is a numeric string parsed as a long and formatted by CalendarUtil; a
            // non-numeric value throws NumberFormatException.
            holder.dateView.setText(CalendarUtil.getFormatTime(Long.parseLong(comment.getGmtCreate())));
            holder.headimgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the avatar opens that commenter's home page by user id.
                    UserHomePageActivity.showUserHomePageActivity(TrendInfoActivity.this, user.id);
                }
            });
        }

    }

    /**
     * The header content is driven entirely through fgHeader, so nothing is bound here.
     */
    @Override
    public void onBindHeaderView(BaseRvAdapter.SampleViewHolder headerViewHolder) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request in this class passes this activity as its tag, so this removes all of them
        // at once.
        ApiClientHelper.dequeue(this);
    }

    /**
     * 发表评论
     */
    private void sendCommentMsg() {
        String comment = mContentEdit.getText().toString();
        // Empty input only shows a toast and sends nothing.
        if (StringUtil.isNullOrEmpty(comment)) {
            ToastUtil.displayShortToastMsg(this, "评论不能为空");
        } else {
            // The input is cleared before the request, so the text is not restored if the post
            // fails.
            mContentEdit.setText("");
            // The request body is a JSON object with the keys content and trendsId.
            Map<String, Object> parms = new HashMap<String, Object>();
            parms.put("content", comment);
            parms.put("trendsId", trendId);

            ApiClientHelper.postApi(ApiSetting.addComment(), new TypeToken<Comment>() {
                    }, new JSONObject(parms), new Response.Listener<ApiResult<Comment>>() {

                        @Override
                        public void onResponse(ApiResult<Comment> resp) {
                            if (!resp.success) {
                                ToastUtil.displayLongToastMsg(TrendInfoActivity.this, resp.getMsg());
                            } else {
                                try {
                                    final Comment newComent = resp.getResult();
                                    faceRelativeLayout.hideFaceChat();
                                    // The new comment is inserted at adapter index 0 so it appears
                                    // first among the comments.
                                    recyclerView.getDataAdapter().addData(0, newComent);
                                    recyclerView.getDataAdapter().notifyMyItemChanged(0);
                                    Intent intent = new Intent(
                                            "com.sellevo.mocon.core.model.trend.broadcast.change");
                                    // trend from the intent takes precedence over the fetched
                                    // thisTrend. The comment is prepended to its comments, the
                                    // count goes up by one (for example 5 to 6), the header is
                                    // refreshed, and the updated trend is attached to the
                                    // broadcast. If neither trend is set, the broadcast carries no
                                    // trend.
                                    if (trend != null) {
                                        int commentCount = trend.getExtObjMap().getTrendStat().getCommentCount();
                                        trend.comments.add(0, newComent);
                                        trend.getExtObjMap().getTrendStat().setCommentCount(commentCount + 1);//评论数量+1
                                        fgHeader.setData(trend); //更新评论
                                        intent.putExtra(KEY_TREND, trend);
                                    } else if (thisTrend != null) {
                                        int commentCount = thisTrend.getExtObjMap().getTrendStat().getCommentCount();
                                        thisTrend.comments.add(0, newComent);
                                        thisTrend.getExtObjMap().getTrendStat().setCommentCount(commentCount + 1);//评论数量+1
                                        fgHeader.setData(thisTrend); //更新评论
                                        intent.putExtra(KEY_TREND, thisTrend);
                                    }

                                    // Position 1 is the first row after the header at position 0,
                                    // where the new comment now sits.
                                    recyclerView.smoothScrollToPosition(1);
                                    imm.hideSoftInputFromWindow(mContentEdit.getWindowToken(), 0);
                                    // The broadcast is sent only after the header and count are
                                    // updated, so receivers get the new count.
                                    lbm.sendBroadcast(intent);

                                    // the trend shown in the header, whichever way it was loaded
                                    Trend shownTrend = trend != null ? trend : thisTrend;
                                    HashMap<String, String> value = new HashMap<String, String>();
                                    // String.valueOf on a Class yields "class " followed by the
                                    // fully qualified name, not just the simple name.
                                    value.put("currentClass", String.valueOf(TrendInfoActivity.class));
                                    // The analytics category depends on the resource type; types
                                    // other than "1", "2" and "3" send no category.
                                    if ("1".equals(shownTrend.getResourceType())) {
                                        value.put("category", "图片详情");
                                    }
                                    if ("2".equals(shownTrend.getResourceType())) {
                                        value.put("category", "视频详情");
                                    }
                                    if ("3".equals(shownTrend.getResourceType())) {
                                        value.put("category", "直播详情");
                                    }
                                    // The comment event carries the class name and category map
                                    // through the analytics SDK.
                                    MobclickAgent.onEvent(TrendInfoActivity.this, AnalysisConstant.EVENT_COMMENT, value);

                                    ToastUtil.displayShortToastMsg(TrendInfoActivity.this, "评论成功");
                                } catch (Exception e) {

                                }
                            }
                        }

                    }

                    , new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtil.displayShortToastMsg(TrendInfoActivity.this, "网络不给力");
                        }
                    }, this);
        }
    }

}
