/*
 * Shows a paged list of users who rewarded the Trend passed in the intent under the key "trend".
 * The PagingRecyclerView drives the screen through the listener callbacks: fetchData asks for a
 * page, getSdUser requests it for the trend's id, and the reply goes to dataFetchDone.
 * createItemViewHolder and bindData then build and fill each row. An empty page or a failed
 * request ends the fetch with null and shows an empty view with a message. A later non-empty page
 * removes that empty view before its data is handed over.
 */
package com.sellevo.mocon.activity;

import android.os.Bundle;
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
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.utils.CalendarUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.DividerListItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.SDUsers;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;

public class SDActivity extends BaseActivity implements PagingRecyclerView.ViewHoderStatusListener{
    /**
     * Set from the intent extra in onCreate; its id goes into every page request, so a missing
     * extra leaves it null and the first request would fail on getId.
     */
    private Trend trend ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.san_dan_layout);
        // The trend is read before initView, so it is already set when the list is set up.
        trend = (Trend)getIntent().getSerializableExtra("trend");
        setTitle("赏单");
        initView();
    }

    private PagingRecyclerView recyclerView;
    /**
     * Kept as a field because addEmptyView and removeEmptyView take the divider along with the
     * list.
     */
    private DividerListItemDecoration mDivider;
    private void initView() {
        recyclerView = (PagingRecyclerView)findViewById(R.id.rv_content);
        recyclerView.init(this);
        mDivider = new DividerListItemDecoration(this, 1, 1, R.color.colorLineGrey);
        recyclerView.addItemDecoration(mDivider);
    }

    /**
     * Caches the row views of sd_item_layout. bindData casts every holder to this type, which
     * holds only because createItemViewHolder always returns it.
     */
    class ViewHolder extends BaseRvAdapter.SampleViewHolder{
        public CircleImageView headImage;
        public TextView name,time;
        public ImageView gifImage;

        public ViewHolder(View itemView) {
            super(itemView);
            headImage = (CircleImageView) itemView.findViewById(R.id.user_head);
            name = (TextView)itemView.findViewById(R.id.name);
            time = (TextView)itemView.findViewById(R.id.time);
            gifImage = (ImageView)itemView.findViewById(R.id.gift_image);
        }
    }

    @Override
    public void viewRecycled(BaseRvAdapter.SampleViewHolder holder) {

    }

    @Override
    public int getDataItemType(int position) {
        // Every row uses the same layout, so one view type (0) is enough.
        return 0;
    }

    @Override
    public void fetchData(int start, int pageSize) {
        // The paging list supplies start and pageSize; they are passed through unchanged to the
        // request.
        getSdUser(start,pageSize);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.sd_item_layout, parent, false);
        ViewHolder mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder holder, int position, Object item) {
        // Items come from the list delivered by dataFetchDone in getSdUser, so each one is an
        // SDUsers.
        SDUsers users = (SDUsers) item;
        ViewHolder viewHolder = (ViewHolder)holder;

        // The gift image shows avatar_default while it loads. DiskCacheStrategy.ALL caches both
        // the source and the transformed bitmap.
        Glide.with(getApplicationContext())
                .load(users.getGiftXhImg()).asBitmap()
                .placeholder(R.drawable.avatar_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(viewHolder.gifImage);

        Glide.with(getApplicationContext())
                .load(users.getAvatar()).asBitmap()
                .placeholder(R.drawable.default_head_60x60)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image).into(viewHolder.headImage);
        // vSign decides whether the circular avatar shows its VIP mark.
        viewHolder.headImage.setIsShowVip(users.getvSign());
        viewHolder.name.setText(users.getNickname());
        // getRewardTime must hold a numeric string, because Long.parseLong throws
        // NumberFormatException on anything else, including null.
        viewHolder.time.setText(CalendarUtil.getFormatTime(Long.parseLong(users.getRewardTime())));

    }

    /**
     * The request is tied to this activity (last argument), and the URL is built from the trend id
     * plus the paging values.
     */
    private void getSdUser(int statr, int pageSize) {
        ApiClientHelper.getApi(ApiSetting.getSdUsers(trend.getId(),statr, pageSize),
                new TypeToken<ArrayList<SDUsers>>() {},
                new Response.Listener<ApiResult<ArrayList<SDUsers>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<SDUsers>> arrayListApiResult) {
                        // There are three outcomes: success with rows, success with no rows, and a
                        // server-side failure. Each one calls dataFetchDone so the paging list
                        // never stays waiting.
                        if (arrayListApiResult.success) {
                            if (arrayListApiResult.getResult().size()!=0){
                                // The empty view from an earlier empty or failed fetch is removed
                                // before the new rows are handed over.
                                removeEmptyView(recyclerView,mDivider);
                                recyclerView.dataFetchDone(arrayListApiResult.getResult());
                            }else {
                                recyclerView.dataFetchDone(null);
                                addEmptyView(R.string.no_list_reward,recyclerView,mDivider);
                            }
                        } else {
                            // On failure the server's message is shown as a toast, and the generic
                            // empty message replaces the reward-specific one.
                            recyclerView.dataFetchDone(null);
                            ToastUtil.displayLongToastMsg(SDActivity.this, arrayListApiResult.getMsg());
                            addEmptyView(R.string.no_list_common,recyclerView,mDivider);
                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A transport error gets the same handling as a server failure, but with a
                        // fixed toast text instead of a server message.
                        ToastUtil.displayLongToastMsg(SDActivity.this, "网络不给力");
                        recyclerView.dataFetchDone(null);
                        addEmptyView(R.string.no_list_common,recyclerView,mDivider);
                    }
                }, this);
    }
}
