/*
 * Shows a paged ranking of users with each user's avatar, name, intro, follow count and a
 * follow-state button. PagingRecyclerView drives the flow: it calls fetchData, which goes through
 * loadData to getNearByUser. That method requests one page of the ranking and hands the result
 * back through dataFetchDone, or dataFetchFail on error. bindData draws each RankBoard entry,
 * styling the rank from the list position and choosing the button from the user's relationship
 * code. Follow and unfollow requests go through SetRelationShip. A single mIsRequest flag, shared
 * by all rows, allows only one of these requests at a time.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.RankBoard;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The paging list calls back into this activity to create and bind rows and to fetch each page.
 */
public class PopularityActivity extends BaseActivity implements PagingRecyclerView.DataFetchStatusListener {

    private PagingRecyclerView mlistUserView;
    private static final int pageSize = 10;

    @Override
    public void allDataFetchDoneStart() {
    }

    @Override
    public void allDataFetchStart() {
    }

    @Override
    public void allDataFetchDoneEnd() {
    }

    /**
     * Only start is forwarded, as the page index; the request in getNearByUser uses its own page
     * size of 20.
     */
    @Override
    public void fetchData(int start, int pageSize) {
        loadData(start);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        View mView = LayoutInflater.from(this).inflate(R.layout.layout_pop_user, parent, false);

        ViewHolder mViewHolder = new ViewHolder(mView);

        return mViewHolder;
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder sampleViewHolder, int position, Object item) {
        // Each item is a RankBoard<UserProfile> as delivered through dataFetchDone in
        // getNearByUser; the user shown is its extObj.
        RankBoard<UserProfile> rankBoardUser = (RankBoard<UserProfile>) item;
        final UserProfile useritem = rankBoardUser.extObj;

        HBLog.e("poprank", "获取的position:" + position);
        final ViewHolder holder = (ViewHolder) sampleViewHolder;

        holder.username.setText(useritem.getNickname());
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.showUserHomePageActivity(PopularityActivity.this, useritem.id);
            }
        });
        holder.imageView.setIsShowVip((useritem.vSign));
        // A null or empty avatar becomes "", so Glide is always given a non-null string and falls
        // back to the placeholder drawable.
        String url = StringUtil.isNullOrEmpty(useritem.avatar) ? "" : useritem.avatar;

        // Uses the application context, so this image load is tied to the application's lifecycle
        // rather than the activity's.
        Glide.with(getApplicationContext())
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.avatar_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.showUserHomePageActivity(PopularityActivity.this, useritem.id);
            }
        });
        holder.txtdescription.setText(useritem.personintro);

        // The top three positions get large text, a position colour and a hat image. The else
        // branch must reset the size, colour and hat, because recycled holders would otherwise
        // keep the styling of a top-three row.
        if (position == 0){
            holder.txtorderid.setTextSize(30);
            holder.txtorderid.setTextColor(getResources().getColor(R.color.color_one));
            holder.headhat.setImageResource(R.drawable.first_hat);
            holder.headhat.setVisibility(View.VISIBLE);
        }else if (position == 1){
            holder.txtorderid.setTextSize(30);
            holder.txtorderid.setTextColor(getResources().getColor(R.color.color_two));
            holder.headhat.setImageResource(R.drawable.sec_hat);
            holder.headhat.setVisibility(View.VISIBLE);
        }else if (position == 2){
            holder.txtorderid.setTextSize(30);
            holder.txtorderid.setTextColor(getResources().getColor(R.color.color_three));
            holder.headhat.setImageResource(R.drawable.third_hat);
            holder.headhat.setVisibility(View.VISIBLE);
        }else{
            holder.txtorderid.setTextSize(20);
            holder.txtorderid.setTextColor(getResources().getColor(R.color.colorTextGrey));
            holder.headhat.setVisibility(View.GONE);
        }



        holder.clicknum.setText("" + useritem.followNum);
        // The rank is the list position plus one, for example position 0 shows "1".
        holder.txtorderid.setText(""+ (position + 1));  // 以列表位置作为名次

        initHolderBtn(holder, useritem);

    }

    /**
     * 根据当前按钮的关系更新按钮的状态
     *
     * @param holder
     * @param user
     */
    private void initHolderBtn(final ViewHolder holder, final UserProfile user) {
        // All three buttons are hidden first, so a recycled row never shows a stale button. The
        // logged-in user's own row keeps them all hidden. Codes 1 and 2 each show their own
        // button, and both lead to an unfollow request in SetRelationShip. Codes 3, 4 and any
        // other value show the follow button; the default case sends 4.
        HBLog.e("poprank", "当前relation:" + user.relationship);
        holder.btnflow.setVisibility(View.GONE);
        holder.btnflowed.setVisibility(View.GONE);
        holder.btnhasflowed.setVisibility(View.GONE);
        if (!LoginManager.getUser().id.equals(user.id)) {
            switch (user.relationship) {
                case 1: {
                    holder.btnflow.setVisibility(View.GONE);
                    holder.btnflowed.setVisibility(View.GONE);
                    holder.btnhasflowed.setVisibility(View.VISIBLE);
                    holder.btnhasflowed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SetRelationShip(holder, user, 1);
                        }
                    });
                    break;
                }
                case 2: {
                    holder.btnflow.setVisibility(View.GONE);
                    holder.btnflowed.setVisibility(View.VISIBLE);
                    holder.btnhasflowed.setVisibility(View.GONE);
                    holder.btnflowed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SetRelationShip(holder, user, 2);
                        }
                    });
                    break;
                }
                case 3: {
                    holder.btnflow.setVisibility(View.VISIBLE);
                    holder.btnflowed.setVisibility(View.GONE);
                    holder.btnhasflowed.setVisibility(View.GONE);
                    holder.btnflow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SetRelationShip(holder, user, 3);
                        }
                    });
                    break;
                }
                case 4: {
                    holder.btnflow.setVisibility(View.VISIBLE);
                    holder.btnflow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SetRelationShip(holder, user, 4);
                        }
                    });
                    holder.btnflowed.setVisibility(View.GONE);
                    holder.btnhasflowed.setVisibility(View.GONE);
                    break;
                }
                default: {

                    holder.btnflow.setVisibility(View.VISIBLE);
                    holder.btnflow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SetRelationShip(holder, user, 4);
                        }
                    });
                    holder.btnflowed.setVisibility(View.GONE);
                    holder.btnhasflowed.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * One flag for the whole list, so only one follow or unfollow request runs at a time. It is
     * cleared at once on failure or a network error, and 500 ms after a success.
     */
    private boolean mIsRequest;

    public void SetRelationShip(final ViewHolder holder, final UserProfile user, int tp) {
        if (!mIsRequest) {
            mIsRequest = true;
            String url = ApiSetting.followUser(user.id);
            // Relationship codes 1 and 2 switch the URL to unfollow; every other code keeps the
            // follow URL.
            if (tp == 1 || tp == 2) { //已关注
                url = ApiSetting.unFollowUser(user.id);
            }

            ApiClientHelper.getApi(url,
                    new TypeToken<Integer>() {
                    },
                    new Response.Listener<ApiResult<Integer>>() {
                        @Override
                        public void onResponse(ApiResult<Integer> result) {
                            if (!result.success) {
                                ToastUtil.displayLongToastMsg(PopularityActivity.this, result.getMsg());
                                mIsRequest = false;
                            } else {
                                LoginManager.refreshUserProfile(PopularityActivity.this);
                                // On success the server returns the new relationship code, and the
                                // row's buttons are redrawn from it; a null result leaves the row
                                // as it was.
                                if (result.getResult() != null) {
                                    user.relationship = result.getResult();
                                    initHolderBtn(holder, user);
                                }
                                // The flag stays set for 500 ms after a success, so a repeated tap
                                // inside that window is ignored.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mIsRequest = false;
                                    }
                                }, 500);

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtil.displayLongToastMsg(PopularityActivity.this, "网络不给力");
                            mIsRequest = false;
                        }
                    },
                    this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_layout);

        setTitle(R.string.hot_user_title);
        mlistUserView = (PagingRecyclerView) findViewById(R.id.rv_content);

        // Registers this activity as the list's listener; the list starts page loads through
        // fetchData.
        mlistUserView.init(this);

    }

    public void loadData(int pageIndex) {

        getNearByUser(pageIndex);

    }

    /**
     * Returns null in every case; the ranking reaches the list asynchronously through
     * dataFetchDone or dataFetchFail.
     */
    private ArrayList<UserProfile> getNearByUser(int pageindex) {
        // Requests page pageindex with 20 entries, plus the fixed arguments "week", "all" and
        // "user".
        String url = ApiSetting.getrank(pageindex, 20, "week", "all", "user");
        ApiClientHelper.getApi(url,
                new TypeToken<List<RankBoard<UserProfile>>>() {
                },
                new Response.Listener<ApiResult<List<RankBoard<UserProfile>>>>() {
                    @Override
                    public void onResponse(ApiResult<List<RankBoard<UserProfile>>> result) {
                        if (!result.success) {
                            mlistUserView.dataFetchFail(result.getMsg());
                        } else {
                            // The raw cast requires the parsed list to be an ArrayList.
                            ArrayList<RankBoard<UserProfile>> rtn = (ArrayList) result.getResult();
                            mlistUserView.dataFetchDone(rtn);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error shows a toast and also reports the same message to the
                        // list through dataFetchFail.
                        ToastUtil.displayLongToastMsg(PopularityActivity.this, "网络不给力");
                        mlistUserView.dataFetchFail("网络不给力");
                    }
                },
                this);

        return null;
    }


    public static void showPopularityActivity(Activity activity) {
        Intent intent = new Intent(activity, PopularityActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计页面启动
        MobclickAgent.onPageStart(this.getClass().getSimpleName());

    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计Event点统计(退出趋势列表)
        MobclickAgent.onEvent(this, AnalysisConstant.EVENT_DISCOVERY_EXIT_TREND_LIST);
        //友盟统计页面退出
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity to dequeue; it is the same object given as the last argument to
        // every request made here.
        ApiClientHelper.dequeue(this);
    }


    /**
     * Holds the views of one ranking row. Its own onClick is empty, so the avatar listener set in
     * the constructor does nothing until bindData replaces it with one that opens the user's home
     * page.
     */
    class ViewHolder extends BaseRvAdapter.SampleViewHolder implements View.OnClickListener {
        public CircleImageView imageView;
        public TextView username;
        public TextView txtorderid;
        public TextView clicknum;
        public TextView txtdescription;
        public ImageView btnflow, btnflowed, btnhasflowed,headhat;

        public ViewHolder(View view) {
            super(view);
            imageView = (CircleImageView) view.findViewById(R.id.popuser_head);
            imageView.setOnClickListener(this);
            username = (TextView) view.findViewById(R.id.popuser_username);
            txtorderid = (TextView) view.findViewById(R.id.popuser_orderid);
            clicknum = (TextView) view.findViewById(R.id.popuser_clicknum);
            txtdescription = (TextView) view.findViewById(R.id.popuser_description);
            btnflow = (ImageView) view.findViewById(R.id.btn_near_flow);
            btnflowed = (ImageView) view.findViewById(R.id.btn_near_flowed);
            btnhasflowed = (ImageView) view.findViewById(R.id.btn_near_between_flowed);
            headhat = (ImageView) view.findViewById(R.id.head_hat);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
