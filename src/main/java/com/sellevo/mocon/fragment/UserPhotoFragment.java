/*
 * Shows a user's works as a three-column photo grid inside a PagingRecyclerView. The paging view
 * calls back into this fragment through the listener interfaces: fetchData loads each page,
 * createItemViewHolder builds cells, and bindData fills them. Each network result goes back to the
 * view through dataFetchDone or dataFetchFail, and the empty view is added or removed to match. A
 * tap on a cell opens a live room, a replay or the trend detail, depending on the trend's resource
 * type and live state. Network requests are tagged with the fragment so that onDestroy can cancel
 * the ones still pending.
 */
package com.sellevo.mocon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.LiveReplayActivity;
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.view.DividerGridItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.HeaderSpanSizeLookup;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 相片
 */
public class UserPhotoFragment extends BaseFragment implements PagingRecyclerView.SampleActionListener, PagingRecyclerView.DataFetchStatusListener {

    /**
     * Assigned in initUI and used by the network callbacks, so fetchData must not run before
     * onViewCreated.
     */
    protected PagingRecyclerView mRecyclerView;
    private DividerGridItemDecoration mDivider;
    /**
     * Logged-in user, read when the fragment is created and read again in onViewCreated if
     * missing; isSelf compares its id with userId.
     */
    private UserProfile selfProfile;
    private String userId;

    /**
     * userId is stored both in the field and in the arguments Bundle. When the system recreates
     * the fragment, the field is lost and onViewCreated restores it from the arguments.
     */
    public static UserPhotoFragment newInstance(String userId) {
        UserPhotoFragment userPhotoFragment = new UserPhotoFragment();
        userPhotoFragment.userId = userId;
        userPhotoFragment.selfProfile = LoginManager.getUser();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        userPhotoFragment.setArguments(args);
        return userPhotoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the container argument is not used.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_homepage_photo, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the state that newInstance sets on the fields, which is missing when the
        // framework created the fragment through its no-argument constructor.
        if (userId == null && getArguments() != null) {
            userId = getArguments().getString("userId");
        }
        if (selfProfile == null) {
            selfProfile = LoginManager.getUser();
        }
        initUI(view);
    }

    public boolean isSelf() {

        // Returns false when no one is logged in. For example, with a logged-in id of "42" and a
        // userId of "42", it returns true, and fetchData then passes null instead of the id to
        // ApiSetting.works.
        return selfProfile != null ? selfProfile.id.equals(userId) : false;
    }

    private void initUI(View view) {

        mRecyclerView = (PagingRecyclerView) view.findViewById(R.id.rv_content);
        mDivider = new DividerGridItemDecoration(getActivity(), 1.f);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        // Registers this fragment as the SampleActionListener, so the paging view calls fetchData,
        // createItemViewHolder and bindData on it.
        mRecyclerView.init(mDivider, null, this, 20);
        PagingRecyclerView.DataAdapter mAdapter = mRecyclerView.getDataAdapter();
        // The span lookup is set only when the paging view already has an adapter. It is built
        // against the manager's span count of 3.
        if (mAdapter != null) {
            mLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(mAdapter,
                    mLayoutManager.getSpanCount()));
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void fetchData(int start, int pageSize) {

        // For the viewer's own profile the user id is sent as null; for anyone else, userId is
        // sent. The trailing argument tags the request with this fragment, which onDestroy uses to
        // cancel it.
        ApiClientHelper.getApi(ApiSetting.works(isSelf() ? null : userId, start, pageSize),
                new TypeToken<ArrayList<Trend>>() {
                },
                new Response.Listener<ApiResult<ArrayList<Trend>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<Trend>> result) {

                        // On a server-side failure, the message is passed to the view and the
                        // generic empty view is shown.
                        if (!result.success) {
                            mRecyclerView.dataFetchFail(result.getMsg());
                            addEmptyView(R.string.no_list_common, mRecyclerView, mDivider);
                        } else {
                            // For a non-empty list, the empty view is removed before the items are
                            // handed over. A null or empty list is reported as
                            // dataFetchDone(null).
                            if (result.getResult() instanceof ArrayList
                                    && !result.getResult().isEmpty()) {
                                removeEmptyView(mRecyclerView, mDivider);
                                mRecyclerView.dataFetchDone(result.getResult());
                            } else {
                                mRecyclerView.dataFetchDone(null);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // On a transport error there is no server message, so the fixed
                        // TIPS_NETWORK text is used.
                        mRecyclerView.dataFetchFail(TIPS_NETWORK);
                        addEmptyView(R.string.no_list_common, mRecyclerView, mDivider);
                    }
                },
                this);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflated against the RecyclerView for layout parameters but not attached to it, because
        // the RecyclerView attaches the item itself.
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.item_user_homepage_photo, mRecyclerView, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder sampleViewHolder, int position, final Object item) {

        final Trend trend = (Trend) item;
        PhotoViewHolder holder = (PhotoViewHolder) sampleViewHolder;
        // Holders are recycled, so the click listener and the type badge from the previous item
        // are cleared before rebinding.
        holder.view.setOnClickListener(null);
        holder.typeView.setVisibility(View.GONE);
        Glide.with(getActivity().getApplicationContext())
                .load(trend.getCoverUrlBySubscribeAndType())
                .placeholder(R.drawable.blank)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(holder.imageView);
        // Resource type "2" gets the video badge. Type "3" gets a live badge and, when live data
        // exists, the live cover.
        if ("2".equals(trend.getResourceType())) {
            holder.typeView.setImageResource(R.drawable.ic_tag_video);
            holder.typeView.setVisibility(View.VISIBLE);

        } else if ("3".equals(trend.getResourceType())) {
            // A second Glide load into the same ImageView replaces the default cover request with
            // the live cover.
            if (trend != null && trend.getExtObjMap() != null && trend.getExtObjMap().getLive() != null)
                Glide.with(getActivity().getApplicationContext())
                        .load(trend.getExtObjMap().getLive().getCoverImg())
                        .placeholder(R.drawable.blank)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .animate(R.anim.fade_in_image)
                        .into(holder.imageView);
            // If isLiving and isLived are both true, the outdated icon wins because it is set
            // last.
            if (trend.isLiving()) {
                holder.typeView.setImageResource(R.drawable.ic_tag_live_ongoing);
            }
            if (trend.isLived()) {
                holder.typeView.setImageResource(R.drawable.ic_tag_outdate);
            }
            holder.typeView.setVisibility(View.VISIBLE);
        }
        // The like count falls back to "0" when the extension map or its stats are missing.
        if (trend.getExtObjMap() != null && trend.getExtObjMap().getTrendStat() != null) {
            holder.likeCountView.setText(Integer.toString(trend.getExtObjMap().getTrendStat().getLikesCount()));
        } else {
            holder.likeCountView.setText("0");
        }

        // The final trend captured here is the item at bind time, so each click routes the trend
        // that is currently shown.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onItemClicked(trend);

            }
        });

        if (trend.isLike()) {
            holder.likeView.setImageResource(R.drawable.userhomepage_like2);
        } else {
            holder.likeView.setImageResource(R.drawable.feed_like);
        }
    }

    /**
     * Type "3" trends that are live open the live room, but only when the live object is present;
     * otherwise the click does nothing. Ended lives open the replay. All other trends, including
     * type "3" trends in neither state, open the trend detail by id.
     */
    private void onItemClicked(Trend trend) {
        if ("3".equals(trend.getResourceType())) {
            if (trend.isLiving()) {
                Trend.ExtObjMap.Live live = trend.getExtObjMap().getLive();
                if (live != null) {
                    LiveJoinedActivity.join(getActivity(), trend);
                }
                return;
            }
            if (trend.isLived()) {
                Trend.ExtObjMap.Live live = trend.getExtObjMap().getLive();
                LiveReplayActivity.watch(getActivity(), trend);
                return;
            }
        }
        TrendInfoActivity.showTrendInfoActivity(getActivity(), trend.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page under the class's simple name; onPause ends the same page
        // name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests that fetchData tagged with this fragment, so no callback touches
        // mRecyclerView after destruction.
        ApiClientHelper.dequeue(this);
    }

    class PhotoViewHolder extends BaseRvAdapter.SampleViewHolder {

        RelativeLayout view;

        ImageView imageView;

        ImageView typeView;

        TextView likeCountView;

        ImageView likeView;

        public PhotoViewHolder(View itemView) {

            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            view = (RelativeLayout) getView(R.id.userhomepage_photo);
            imageView = (ImageView) getView(R.id.userhomepage_photo_image);
            typeView = (ImageView) getView(R.id.userhomepage_photo_type);
            likeCountView = (TextView) getView(R.id.userhomepage_photo_like_count);
            likeView = (ImageView) getView(R.id.userhomepage_photo_like);

        }
    }

    private static final String TIPS_NO_LIST = "你还没有任何动态和内容";

    /**
     * Text passed to dataFetchFail when a request fails at the network level.
     */
    private static final String TIPS_NETWORK = "网络不给力";

    @Override
    public void allDataFetchStart() {

    }

    @Override
    public void allDataFetchDoneStart() {

        // Shows the empty view with the user-info text instead of the generic text used on fetch
        // failures.
        addEmptyView(R.string.no_list_userinfo, mRecyclerView, mDivider);
    }

    @Override
    public void allDataFetchDoneEnd() {

    }
}
