/*
 * Shows a paged ranking of popular users in a PagingRecyclerView and lets the signed-in user
 * follow or unfollow each one. The paging view calls fetchData, which requests one page of the
 * weekly user rank. The response is handed back through dataFetchDone or dataFetchFail, and the
 * view then calls createItemViewHolder and bindData for each row. Each row shows the avatar, the
 * name with star grade, the intro and a follow count, and links to the user's home page. A follow
 * button is drawn for the relationship code, and a tap sends a request through SetRelationShip and
 * redraws the buttons from the returned code. The mIsRequest flag is shared by all rows, so only
 * one follow request can be in flight at a time.
 */
package com.sellevo.mocon.fragment;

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
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.OccupationAndNameLayout;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.RankBoard;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PopularStarRankFragment extends BaseFragment implements PagingRecyclerView.DataFetchStatusListener {


    /**
     * Created once in the first onCreateView and kept for the fragment's lifetime, so the list
     * keeps its loaded pages when the view is created again.
     */
    private PagingRecyclerView mlistUserView;
    /**
     * Cached root view, reused by every onCreateView after the first.
     */
    private View parentView;
    /**
     * Set while a follow or unfollow request is pending, so taps on any row are ignored until it
     * is cleared.
     */
    private boolean mIsRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and the paging view is set up with this fragment as its listener
        // only once; later calls return the same tree.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.recycler_view_with_swiperefresh, container, false);
            mlistUserView = (PagingRecyclerView) parentView.findViewById(R.id.rv_content);
            mlistUserView.init(this);
        }
        // A cached view may still be attached to the container from an earlier pass, and Android
        // refuses to add a child that already has a parent, so it is detached before it is
        // returned.
        ViewGroup rootView = (ViewGroup) parentView.getParent();
        if (rootView != null) {
            rootView.removeView(parentView);
        }
        return parentView;
    }

    /**
     * The paging view's start and end callbacks are left empty; this fragment reports results only
     * through dataFetchDone and dataFetchFail.
     */
    @Override
    public void allDataFetchDoneStart() {

    }

    @Override
    public void allDataFetchStart() {

    }

    @Override
    public void allDataFetchDoneEnd() {

    }

    @Override
    public void fetchData(int start, int pageSize) {
        // The start value from the paging view is passed on as the page index. The request itself
        // always asks for 20 items per page.
        loadData(start);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_user, parent, false);
        ViewHolder mViewHolder = new ViewHolder(mView);
        return mViewHolder;
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder sampleViewHolder, int position, final Object item) {

        // The paging view hands back the items given to dataFetchDone, which are RankBoard entries
        // holding the user profile in extObj.
        final RankBoard<UserProfile> rankBoardUser = (RankBoard<UserProfile>) item;
        final UserProfile useritem = rankBoardUser.extObj;
        final ViewHolder holder = (ViewHolder) sampleViewHolder;
        // A row whose entry has no profile is left as it is.
        if (useritem == null)
            return;
        // The star grade is set only when grade data is present.
        if (useritem.userGrade != null)
            holder.nameAndLevelLayout.setStarGrade(useritem.userGrade.starValueGrade);
        holder.nameAndLevelLayout.setName(StringUtil.getLimitLenthString(useritem.getNickname()), R.color.colorStaggerBottomBarbg, 16);
        holder.nameAndLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.showUserHomePageActivity(getActivity(), useritem.id);
            }
        });
        holder.imageView.setIsShowVip(useritem.vSign);
        // An empty string is passed instead of a null or empty avatar, so Glide falls back to the
        // default avatar placeholder.
        String url = StringUtil.isNullOrEmpty(useritem.avatar) ? "" : useritem.avatar;
        Glide.with(getActivity()).load(url).asBitmap()
                .placeholder(R.drawable.avatar_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.showUserHomePageActivity(getActivity(), useritem.id);
            }
        });

        holder.txtdescription.setText(useritem.personintro);

        // The rank comes from the adapter position, so the list order is taken to be rank order.
        // The top three rows get a larger number, their own colour and a hat image. Every other
        // row is reset to the smaller grey number with the hat hidden, so that a recycled row from
        // the top three does not keep its styling.
        if (position == 0) {
            holder.txtorderid.setTextSize(30);
            holder.txtorderid.setTextColor(getResources().getColor(R.color.color_one));
            holder.headhat.setImageResource(R.drawable.first_hat);
            holder.headhat.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            holder.txtorderid.setTextSize(30);
            holder.txtorderid.setTextColor(getResources().getColor(R.color.color_two));
            holder.headhat.setImageResource(R.drawable.sec_hat);
            holder.headhat.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            holder.txtorderid.setTextSize(30);
            holder.txtorderid.setTextColor(getResources().getColor(R.color.color_three));
            holder.headhat.setImageResource(R.drawable.third_hat);
            holder.headhat.setVisibility(View.VISIBLE);
        } else {
            holder.txtorderid.setTextSize(20);
            holder.txtorderid.setTextColor(getResources().getColor(R.color.colorTextGrey));
            holder.headhat.setVisibility(View.GONE);
        }


        holder.clicknum.setText("" + useritem.followNum);

        // Ranks are one-based: position 0 shows "1" and position 5 shows "6".
        holder.txtorderid.setText("" + (position + 1));
        initHolderBtn(holder, useritem);
    }

    /**
     * Redraws the follow buttons of one row from user.relationship. The row is redrawn again after
     * each successful request.
     */
    private void initHolderBtn(final ViewHolder holder, final UserProfile user) {

        HBLog.e("yxq", "当前relation:" + user.relationship);
        // All three buttons are hidden first, so a recycled row shows none of them when it belongs
        // to the signed-in user. This also clears any button left over from an earlier code.
        holder.btnflow.setVisibility(View.GONE);
        holder.btnflowed.setVisibility(View.GONE);
        holder.btnhasflowed.setVisibility(View.GONE);

        //不是自己的话，就显示角标并绑定监听事件
        if (!LoginManager.getUser().id.equals(user.id)) {
            //设置背景图和监听
            switch (user.relationship) {

                case 1://相互关系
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


                case 2://已被用户关注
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

                case 3://用户已关注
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
                // Code 4 and any code not listed both show the follow button and send tp 4, which
                // SetRelationShip turns into a follow request.
                case 4:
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
                default:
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

    /**
     * Sends a follow or unfollow request for one user and redraws that row from the result. The tp
     * value is the relationship code the button was drawn for: 1 and 2 pick the unfollow URL, and
     * any other value keeps the follow URL.
     */
    public void SetRelationShip(final ViewHolder holder, final UserProfile user, int tp) {
        // Taps made while mIsRequest is set are dropped without any message.
        if (!mIsRequest) {
            mIsRequest = true;
            String url = ApiSetting.followUser(user.id);
            if (tp == 1 || tp == 2) { //取消关注
                url = ApiSetting.unFollowUser(user.id);

            }
            ApiClientHelper.getApi(url, new TypeToken<Integer>() {
            }, new Response.Listener<ApiResult<Integer>>() {
                @Override
                public void onResponse(ApiResult<Integer> result) {
                    // On a server-side failure the message is shown and the guard is cleared at
                    // once, so the user can try again.
                    if (!result.success) {
                        ToastUtil.displayLongToastMsg(getActivity(), result.getMsg());
                        mIsRequest = false;
                    } else {
                        // On success the signed-in user's profile is refreshed, since following
                        // changes that user's own data.
                        LoginManager.refreshUserProfile(getActivity());
                        // The response body is the new relationship code. When it is present it
                        // replaces the local value and the buttons are redrawn. For example, a
                        // follow that returns 1 swaps the follow button for the button that sends
                        // tp 1.
                        if (result.getResult() != null) {
                            user.relationship = result.getResult();
                            initHolderBtn(holder, user);
                        }
                        // After a success the guard stays set for another 500 ms, which absorbs
                        // repeated taps on the button just redrawn.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mIsRequest = false;
                            }
                        }, 500);
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network errors show a toast and clear the guard at once.
                    ToastUtil.displayLongToastMsg(getActivity(), "网络不给力");
                    mIsRequest = false;
                }
            }, this);
        }
    }

    /**
     * Entry point used by fetchData; it only forwards the page index.
     */
    public void loadData(int pageIndex) {
        getPopularRankList(pageIndex);
    }

    /**
     * Requests one page of the rank and reports the outcome to the paging view. The data arrives
     * asynchronously through the listeners, not through the return value.
     */
    private ArrayList<UserProfile> getPopularRankList(int pageindex) {
        // The query passes the page index, a page size of 20 and the fixed arguments "week", "all"
        // and "user".
        String url = ApiSetting.getrank(pageindex, 20, "week", "all", "user");

        ApiClientHelper.getApi(url, new TypeToken<List<RankBoard<UserProfile>>>() {
                },
                new Response.Listener<ApiResult<List<RankBoard<UserProfile>>>>() {
                    @Override
                    public void onResponse(ApiResult<List<RankBoard<UserProfile>>> result) {
                        if (!result.success) {
                            mlistUserView.dataFetchFail(result.getMsg());
                        } else {
                            // The parsed list is cast to ArrayList before it is handed to the
                            // paging view, so this relies on the parser producing an ArrayList.
                            ArrayList<RankBoard<UserProfile>> rtn = (ArrayList<RankBoard<UserProfile>>) result.getResult();
                            mlistUserView.dataFetchDone(rtn);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A transport error shows a toast and also marks the fetch as failed, so
                        // the paging view can show its failure state.
                        ToastUtil.displayLongToastMsg(getActivity(), R.string.internet_error);
                        mlistUserView.dataFetchFail(R.string.internet_error);
                    }
                }, this);
        return null;
    }


    /**
     * Page-start and page-end calls for the analytics page view are paired in onResume and
     * onPause, keyed by the simple class name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen also logs the discovery-exit event.
        MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_DISCOVERY_EXIT_TREND_LIST);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Every request in this fragment is sent with this fragment as its last argument, and the
        // same object is passed to dequeue here when the fragment is destroyed.
        ApiClientHelper.dequeue(this);
    }


    /**
     * Holds the views of one rank row, found once per inflated row layout. bindData and
     * initHolderBtn overwrite them on every bind.
     */
    class ViewHolder extends BaseRvAdapter.SampleViewHolder implements View.OnClickListener {

        public CircleImageView imageView;
        public TextView txtorderid;
        public TextView clicknum;
        public TextView txtdescription;
        public ImageView btnflow;
        public ImageView btnflowed;
        public ImageView btnhasflowed;
        public ImageView headhat;
        public OccupationAndNameLayout nameAndLevelLayout;

        public ViewHolder(View view) {
            super(view);
            imageView = (CircleImageView) view.findViewById(R.id.popuser_head);
            imageView.setOnClickListener(this);
            txtorderid = (TextView) view.findViewById(R.id.popuser_orderid);
            clicknum = (TextView) view.findViewById(R.id.popuser_clicknum);

            txtdescription = (TextView) view.findViewById(R.id.popuser_description);


            btnflow = (ImageView) view.findViewById(R.id.btn_near_flow);
            btnflowed = (ImageView) view.findViewById(R.id.btn_near_flowed);
            btnhasflowed = (ImageView) view.findViewById(R.id.btn_near_between_flowed);
            headhat = (ImageView) view.findViewById(R.id.head_hat);
            nameAndLevelLayout = (OccupationAndNameLayout) view.findViewById(R.id.name_and_level_root);
        }

        // Avatar clicks are handled by the listener set in bindData
        @Override
        public void onClick(View v) {
        }
    }

}
