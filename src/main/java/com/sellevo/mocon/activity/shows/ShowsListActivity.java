/*
 * Shows a list of talent shows in a PagingRecyclerView and opens ShowsHomeActivity for a tapped
 * row. onCreate sets the layout, binds views and hands this activity to the recycler view's init
 * as its SampleActionListener. Through that interface it supplies fetchData, createItemViewHolder
 * and bindData. fetchData requests the talent list and reports either the parsed ArrayList of
 * TalentList or a failure message back to mRecyclerView. Page analytics start in onResume and end
 * in onPause. onDestroy passes this activity to ApiClientHelper.dequeue, the same object fetchData
 * gives to getApi as its last argument.
 */
package com.sellevo.mocon.activity.shows;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.TalentList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ShowsListActivity extends BaseActivity implements PagingRecyclerView.SampleActionListener {

    /**
     * Assigned by ButterKnife.bind in onCreate, so it is null before that call and must not be
     * used earlier.
     */
    @Bind(R.id.rv_content)
    protected PagingRecyclerView mRecyclerView;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ShowsListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shows_list);
        // Must run after setContentView, because the binder looks up rv_content in the content
        // view that call installs.
        ButterKnife.bind(this);

        setTitle(R.string.showsListTitle);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, using the same simple class name as the page key.
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClientHelper.dequeue(this);
    }

    private void initView() {
        // Registers this activity as the source of data and rows. Every callback below depends on
        // mRecyclerView being bound first.
        mRecyclerView.init(this);
    }

    @Override
    public void fetchData(int start, int pageSize) {
        ApiClientHelper.getApi(ApiSetting.talentList(), new TypeToken<ArrayList<TalentList>>(){}
                , new Response.Listener<ApiResult<ArrayList<TalentList>>>() {

            @Override
            public void onResponse(ApiResult<ArrayList<TalentList>> response) {
                // A response with success false goes to the list as a failure carrying the
                // server's message.
                if(!response.success) {
                    mRecyclerView.dataFetchFail(response.getMsg());
                } else {
                    // instanceof is false for a null result, so a successful response without a
                    // list is reported as done with null.
                    if (response.getResult() instanceof ArrayList) {
                        mRecyclerView.dataFetchDone(response.getResult());
                    } else {
                        mRecyclerView.dataFetchDone(null);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport or HTTP error shows a fixed network-failure message instead of any
                // server text.
                mRecyclerView.dataFetchFail("网络不给力");
            }
        }, this);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates against mRecyclerView rather than the given parent, with attachToRoot false.
        // The row gets layout params from the recycler view, and the adapter attaches it later.
        View view = LayoutInflater.from(this).inflate(R.layout.item_shows_list, mRecyclerView, false);
        return new ShowsListViewHolder(view);
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder _holder, int position, Object data) {
        // Rows whose data is not a TalentList are left unbound, and the cast to
        // ShowsListViewHolder is done only inside this check.
        if (data instanceof TalentList) {
            ShowsListViewHolder holder = (ShowsListViewHolder) _holder;
            holder.setData((TalentList) data);
        }

    }

    class ShowsListViewHolder extends BaseRvAdapter.SampleViewHolder{
        @Bind(R.id.iv_shows)
        ImageView ivShows;
        @Bind(R.id.tv_shows_name)
        TextView tvName;
        @Bind(R.id.tv_shows_info)
        TextView tvInfo;

        /**
         * Holds the item last bound to this holder. The click listener reads it when the tap
         * happens, not when the listener is created.
         */
        private TalentList mData;

        public ShowsListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(TalentList data) {
            // A null item leaves the holder as it was, including any listener, image and text from
            // an earlier binding.
            if (data != null) {
                mData = data;
                // Opens the show's home page with the item's service id.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowsHomeActivity.launch(ShowsListActivity.this, mData.getServiceId());
                    }
                });
                // Loads the cover into ivShows, showing the blank drawable until it arrives and
                // cropping it to fill the view.
                Glide.with(ShowsListActivity.this).load(mData.getImgUrl()).placeholder(R.drawable.blank).centerCrop().crossFade().into(ivShows);
                tvName.setText(mData.getTalentName());
                // A count above zero is shown with the suffix, for example 5 becomes "5参与". Zero
                // or a negative count hides the line. Both branches set visibility, because a
                // recycled holder may still carry the previous row's state.
                if (mData.getPlayerCount() > 0) {
                    tvInfo.setText(mData.getPlayerCount()+"参与");
                    tvInfo.setVisibility(View.VISIBLE);
                } else {
                    tvInfo.setVisibility(View.GONE);
                }

            }
        }

        public void setOnItemClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }
    }
}
