/*
 * Lists the talent shows belonging to the current user, shows each one's approval state, and opens
 * ShowsHomeActivity on tap. onCreate binds views and passes this activity to the recycler view's
 * init as its DataFetchStatusListener. fetchData requests ApiSetting.talentMine() and hands the
 * parsed Talent list or a failure message to mRecyclerView. It also adds or removes an empty-state
 * view around those calls. createItemViewHolder and bindData build rows, and setData chooses the
 * banner image and a status label for each one.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.BannerConfig;
import com.sellevo.mocon.model.Talent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ShowsMineActivity extends BaseActivity implements PagingRecyclerView.DataFetchStatusListener {

    /**
     * Assigned by ButterKnife.bind in onCreate and used by every fetch callback, so it must be
     * bound before init runs.
     */
    @Bind(R.id.rv_content)
    protected PagingRecyclerView mRecyclerView;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ShowsMineActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shows_mine);
        ButterKnife.bind(this);

        setTitle(R.string.showsMineTitle);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same simple class name.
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
        // Passes the same activity object that fetchData gives to getApi as its last argument.
        ApiClientHelper.dequeue(this);
    }

    private void initView() {
        mRecyclerView.init(this);
    }

    @Override
    public void allDataFetchStart() {

    }

    @Override
    public void allDataFetchDoneStart() {
        addEmptyView(R.string.no_list_activity,mRecyclerView,null);
    }

    @Override
    public void allDataFetchDoneEnd() {

    }

    @Override
    public void fetchData(int start, int pageSize) {
        ApiClientHelper.getApi(ApiSetting.talentMine(), new TypeToken<ArrayList<Talent>>(){}
                , new Response.Listener<ApiResult<ArrayList<Talent>>>() {

            @Override
            public void onResponse(ApiResult<ArrayList<Talent>> response) {
                // On failure the list gets the server message first, then the empty view is added
                // over it.
                if(!response.success) {
                    mRecyclerView.dataFetchFail(response.getMsg());
                    addEmptyView(R.string.no_list_activity, mRecyclerView, null);
                } else if (response.getResult() instanceof ArrayList && !response.getResult().isEmpty()){
                    removeEmptyView(mRecyclerView, null);
                    mRecyclerView.dataFetchDone(response.getResult());
                } else {
                    // An empty or missing list is reported as done with null, and the empty view
                    // is neither added nor removed in this branch.
                    mRecyclerView.dataFetchDone(null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors get the fixed failure text plus the empty view, the same as a
                // failed response.
                mRecyclerView.dataFetchFail("网络不给力");
                addEmptyView(R.string.no_list_activity, mRecyclerView, null);
            }
        }, this);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_shows_mine, mRecyclerView, false);
        return new TalentShowsViewHolder(view);
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder _holder, int position, Object data) {
        TalentShowsViewHolder holder = (TalentShowsViewHolder) _holder;
        // Only the row at position 0 shows its divider. Every other row hides it, and the hide
        // matters because holders are recycled.
        holder.needDivider(position == 0);
        // Cast without a type check, so every item delivered to this list must be a Talent.
        final Talent talent = (Talent) data;
        holder.setData(talent);
        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the show by the Talent's id and captures this row's talent in a new
                // listener on each bind.
                ShowsHomeActivity.launch(ShowsMineActivity.this, talent.getId());
            }
        });
    }

    class TalentShowsViewHolder extends BaseRvAdapter.SampleViewHolder {

        @Bind(R.id.item_talent_shows_image)
        ImageView imageView;
        @Bind(R.id.item_talent_shows_title)
        TextView titleView;
        @Bind(R.id.item_talent_shows_type)
        TextView typeView;
        @Bind(R.id.item_talent_shows_count)
        TextView countView;
        @Bind(R.id.divider)
        View divider;

        public TalentShowsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets visibility on both paths, so a reused holder never keeps the previous row's divider
         * state.
         */
        public void needDivider(boolean need) {
            if (need) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }

        public void setData(Talent item) {
            // Uses only the first banner's image, cached on disk in both source and transformed
            // form. Without banners, clear cancels any load still pending for this reused view
            // before the blank drawable is set, so a late image from an earlier row cannot replace
            // it.
            if (item.getBanners() != null && item.getBanners().size() > 0) {
                Glide.with(ShowsMineActivity.this).load(((BannerConfig) item.getBanners().get(0)).getImgUrl()).placeholder(R.drawable.blank).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            } else {
                Glide.clear(imageView);
                imageView.setImageResource(R.drawable.blank);
            }
            titleView.setText(item.getName());
            // Status 0 uses the checking text and colour, 1 the success pair and 2 the fail pair.
            // Any other value keeps the checking colour with empty text, which clears the label
            // left from a recycled row.
            switch (item.getUserApproveStatus()) {
                case 0:
                    typeView.setTextColor(getResources().getColor(R.color.talent_shows_type_checking));
                    typeView.setText(R.string.talent_shows_type_checking);
                    break;
                case 1:
                    typeView.setTextColor(getResources().getColor(R.color.talent_shows_type_success));
                    typeView.setText(R.string.talent_shows_type_success);
                    break;
                case 2:
                    typeView.setTextColor(getResources().getColor(R.color.talent_shows_type_fail));
                    typeView.setText(R.string.talent_shows_type_fail);
                    break;
                default:
                    typeView.setTextColor(getResources().getColor(R.color.talent_shows_type_checking));
                    typeView.setText("");
                    break;
            }
        }

        public void setOnItemClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }
    }
}
