/*
 * Lists the current user's talent entries as a paged list, showing each entry's first banner
 * image, its name and its approval status. `initView` hands this activity to the
 * `PagingRecyclerView` as its listener. `fetchData` then answers each page request with a Volley
 * call and reports the outcome back through `dataFetchDone` or `dataFetchFail`.
 * `createItemViewHolder` and `bindData` build and fill the rows. Requests carry this activity as
 * their tag so `onDestroy` can dequeue them. `onResume` and `onPause` bracket the page for Umeng
 * analytics.
 */
package com.sellevo.mocon.activity.draft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.model.BannerConfig;
import com.sellevo.mocon.model.Talent;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的才艺
 *
 */
public class TalentShowsListActivity extends BaseActivity implements PagingRecyclerView.DataFetchStatusListener{

    /**
     * Assigned in `initView` during `onCreate`, and read by every fetch and bind callback.
     */
    private PagingRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before `initView`, because `findViewById` looks up `rv_content` inside this
        // layout.
        setContentView(R.layout.activity_talent_shows_list);
        this.setTitle(R.string.showsMineTitle);
        initView();
    }

    /**
     * Starts the screen from any activity without extras, since the list needs no arguments.
     */
    public static void showTalentShowsListActivity(Activity activity) {
        Intent intent = new Intent(activity, TalentShowsListActivity.class);
        activity.startActivity(intent);
    }

    private void initView() {
        recyclerView = (PagingRecyclerView) findViewById(R.id.rv_content);
        // Registers this activity as the source of pages and rows for the list.
        recyclerView.init(this);
    }


    @Override
    public void allDataFetchDoneStart() {
        // Shows the empty-state view `none_list_size`; nothing in this class hides it again.
        findViewById(R.id.none_list_size).setVisibility(View.VISIBLE);
    }

    @Override
    public void allDataFetchStart() {

    }

    @Override
    public void allDataFetchDoneEnd() {

    }


    /**
     * Called with a page window, for example `offset` 20 and `size` 10; the result arrives later
     * on the Volley listeners.
     */
    @Override
    public void fetchData(final int offset, int size) {
        // Passing this activity as the final argument tags the request, which lets `onDestroy`
        // dequeue it.
        ApiClientHelper.getApi(ApiSetting.talentByUserId(offset, size),
                new TypeToken<ArrayList<Talent>>() {},
                new Response.Listener<ApiResult<ArrayList<Talent>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<Talent>> response) {
                        // A server-reported failure passes the message to the list and also shows
                        // it as a long toast.
                        if(!response.success) {
                            recyclerView.dataFetchFail(response.getMsg());
                            ToastUtil.displayLongToastMsg(TalentShowsListActivity.this, response.getMsg());
                        } else {
                            // Any result that is not an `ArrayList`, null included, is handed on
                            // as null.
                            recyclerView.dataFetchDone(
                                    (response.getResult() instanceof ArrayList) ? response.getResult() : null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure: the same fixed message goes to a short toast and to the
                        // list.
                        ToastUtil.displayShortToastMsg(TalentShowsListActivity.this, "网络不给力");
                        recyclerView.dataFetchFail("网络不给力");
                    }
                }, this);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the list so that layout params resolve, but not attached; the adapter
        // attaches the view.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_talent_shows, recyclerView, false);
        return new TalentShowsViewHolder(itemView);
    }


    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder holder, int position, Object rawData) {
        TalentShowsViewHolder temp = (TalentShowsViewHolder) holder;
        final Talent data = (Talent) rawData;
        // Only the row bound at position 0 gets MATCH_PARENT params with zero margins; the other
        // rows keep their inflated params.
        if (position == 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            temp.view.setLayoutParams(lp);
        }

        // Only the first banner's image is loaded. The cast assumes `getBanners()` holds
        // `BannerConfig` items.
        if(data.getBanners() != null && data.getBanners().size() > 0) {
            Glide.with(getApplicationContext()).load(((BannerConfig) data.getBanners().get(0)).getImgUrl())
                    .placeholder(R.drawable.blank).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(temp.imageView);
        } else {
            // Clearing the request stops a recycled holder from finishing a load started for an
            // earlier row; the blank drawable then fills the view.
            Glide.clear(temp.imageView);
            temp.imageView.setImageResource(R.drawable.blank);
        }

        temp.titleView.setText(data.getName());

        // Status 0 shows as checking, 1 as success and 2 as fail. Any other value, for example 3,
        // gets the checking colour with empty text.
        switch (data.getUserApproveStatus()) {
            case 0:
                temp.typeView.setTextColor(getResources().getColor(R.color.talent_shows_type_checking));
                temp.typeView.setText(R.string.talent_shows_type_checking);
                break;
            case 1:
                temp.typeView.setTextColor(getResources().getColor(R.color.talent_shows_type_success));
                temp.typeView.setText(R.string.talent_shows_type_success);
                break;
            case 2:
                temp.typeView.setTextColor(getResources().getColor(R.color.talent_shows_type_fail));
                temp.typeView.setText(R.string.talent_shows_type_fail);
                break;
            default:
                temp.typeView.setTextColor(getResources().getColor(R.color.talent_shows_type_checking));
                temp.typeView.setText("");
                break;
        }

        // A click opens the talent's home page with its id; `data` is final so the listener
        // captures this row's entry.
        temp.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TalentShowsHomePageActivity.showTalentShowsHomePageActivity(TalentShowsListActivity.this, data.getId());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dequeues the requests that `fetchData` tagged with this activity.
        ApiClientHelper.dequeue(this);
    }

    /**
     * Caches the row's views by id once, so `bindData` can fill them without further lookups.
     */
    class TalentShowsViewHolder extends BaseRvAdapter.SampleViewHolder {

        LinearLayout view;
        ImageView imageView;
        TextView titleView;
        TextView typeView;
        TextView countView;

        public TalentShowsViewHolder(View viewItem) {
            super(viewItem);
            this.view = getView(R.id.item_talent_shows);
            this.imageView = getView(R.id.item_talent_shows_image);
            this.titleView = getView(R.id.item_talent_shows_title);
            this.typeView = getView(R.id.item_talent_shows_type);
            this.countView = getView(R.id.item_talent_shows_count);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with page end in `onPause`; both use the class's simple name as
        // the page key.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
