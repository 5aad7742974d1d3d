/*
 * Shows a paged reward ranking for the id passed in the intent extra "id". The PagingRecyclerView
 * calls fetchData with a start and page size, getDSBUser requests that page, and the parsed
 * RewardBoardUser list goes back through dataFetchDone; the list then calls createItemViewHolder
 * and bindData to render each row. The first three rows use a highlighted layout with
 * rank-specific images and colors, and later rows use a compact layout with a numeric rank. Empty
 * views are added when a request fails and when the list reports all data fetched, and removed
 * when a non-empty page arrives.
 */
package com.sellevo.mocon.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.model.RewardBoardUser;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;

public class DSBActivity extends BaseActivity implements PagingRecyclerView.DataFetchStatusListener {

    private PagingRecyclerView recyclerView;
    private String id ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dsb_layout);
        setTitle("打赏榜");
        // Null if the caller did not set the extra; it is passed unchanged to every page request.
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        recyclerView = (PagingRecyclerView) findViewById(R.id.rv_content);
        // Registers this activity as the data source, so fetchData, createItemViewHolder, bindData
        // and the fetch-status callbacks are driven by the list from here on.
        recyclerView.init(this);
    }

    @Override
    public void fetchData(int start, int pageSize) {

        getDSBUser(start,pageSize);

    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.dsb_item_layout, null);
        ViewHolder mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder holder, int position, final Object item) {
        final RewardBoardUser users = (RewardBoardUser)item;

        final ViewHolder viewHolder = (ViewHolder) holder;
        // Positions 0 to 2 are the podium: they show head_layout, with the hat, rank badge and
        // money color chosen per position. From position 3 on, only last_layout is visible.
        if(position > 2){
            viewHolder.headLayout.setVisibility(View.GONE);
            viewHolder.lastLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.headLayout.setVisibility(View.VISIBLE);
            viewHolder.lastLayout.setVisibility(View.GONE);
           CircleImageView headImage = (CircleImageView) viewHolder.headLayout.findViewById(R.id.face_image);
            headImage.setIsShowVip(users.getvSign());
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserHomePageActivity.showUserHomePageActivity(DSBActivity.this,users.getRewarderId());
                }
            });

            TextView name= (TextView) viewHolder.headLayout.findViewById(R.id.name);
            TextView money= (TextView) viewHolder.headLayout.findViewById(R.id.money_text);
            ImageView hatImage = (ImageView) viewHolder.headLayout.findViewById(R.id.head_hat);
            ImageView pmImage = (ImageView) viewHolder.headLayout.findViewById(R.id.pm_nums);

            // The avatar falls back to an empty string when it is null or empty, so Glide always
            // gets a string.
            String url="";
            if(!StringUtil.isNullOrEmpty(users.getAvatar())){
                url = users.getAvatar();
            }
            Glide.with(getApplicationContext()).load(url).asBitmap().placeholder(R.drawable.default_head_60x60)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .animate(R.anim.fade_in_image)
                    .into(headImage);

            name.setText(users.getNickname());
            money.setText(String.format(getString(R.string.gx_money),users.getIncome()));
            if(position == 0){

                hatImage.setImageResource(R.drawable.first_hat);
                pmImage.setImageResource(R.drawable.phb_first);
                money.setTextColor(getResources().getColor(R.color.phb_first_color));
            }else if(position == 1){
                hatImage.setImageResource(R.drawable.sec_hat);
                pmImage.setImageResource(R.drawable.phb_sec);
                money.setTextColor(getResources().getColor(R.color.phb_sec_color));
            }else if(position == 2){
                hatImage.setImageResource(R.drawable.third_hat);
                pmImage.setImageResource(R.drawable.phb_thrid);
                money.setTextColor(getResources().getColor(R.color.phb_third_color));
            }


        }

        // Runs for every row and fills the ViewHolder's own fields, so podium rows also get their
        // name, number and money set through those fields.
        String url="";
        if(!StringUtil.isNullOrEmpty(users.getAvatar())){
            url = users.getAvatar();
        }
        Glide.with(getApplicationContext()).load(url).asBitmap().placeholder(R.drawable.default_head_60x60)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(viewHolder.headImage);
        viewHolder.headImage.setIsShowVip(users.getvSign());
        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.showUserHomePageActivity(DSBActivity.this,((RewardBoardUser)item).getRewarderId());
            }
        });

        // Rank is one-based, e.g. position 4 shows "5".
        viewHolder.nums.setText(""+(position+1));
        viewHolder.money.setText(String.format(getString(R.string.gx_money),users.getIncome()));

        SpannableStringBuilder style=new SpannableStringBuilder(viewHolder.money.getText().toString());
        // Colors the run that starts at index 2 and is as long as the income text, e.g. income
        // "15" covers indices 2 to 4 of the formatted money string.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.phb_monet_color)),2,2+users.getIncome().length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.name.setText(users.getNickname());
        // Replaces the plain text set above with the styled copy; the plain text was only needed
        // to build the span.
        viewHolder.money.setText(style);

    }

    /**
     * Holds both row variants; bindData decides which of lastLayout and headLayout is visible.
     */
    class ViewHolder extends BaseRvAdapter.SampleViewHolder {

        public CircleImageView headImage ;
        public TextView name ;
        public TextView nums ;
        public TextView money ;

        public RelativeLayout lastLayout ;
        public RelativeLayout headLayout ;



        public ViewHolder(View itemView) {
            super(itemView);
            headImage = (CircleImageView) itemView.findViewById(R.id.face_image);
            name = (TextView) itemView.findViewById(R.id.name);
            nums = (TextView) itemView.findViewById(R.id.nums_text);
            money = (TextView) itemView.findViewById(R.id.money_text);
            lastLayout = (RelativeLayout) itemView.findViewById(R.id.last_layout);
            headLayout = (RelativeLayout) itemView.findViewById(R.id.head_layout);

        }
    }

    private void getDSBUser(int statr,int pageSize){
        ApiClientHelper.getApi(
                ApiSetting.getDSBUser(id,statr,pageSize),new TypeToken<ArrayList<RewardBoardUser>>(){},
                new Response.Listener<ApiResult<ArrayList<RewardBoardUser>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<RewardBoardUser>> arrayListApiResult) {

                        // A non-empty page first removes any empty view left by an earlier failure
                        // or end of list, then is handed to the list. A null or empty result is
                        // passed on as null.
                        if(arrayListApiResult != null && arrayListApiResult.getResult() != null && arrayListApiResult.getResult().size() != 0){
                            removeEmptyView(recyclerView,null);
                            recyclerView.dataFetchDone(arrayListApiResult.getResult());
                        }else{
                            recyclerView.dataFetchDone(null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure the user gets a toast and the list gets the common empty
                        // message; dataFetchDone is not called on this path.
                        ToastUtil.displayLongToastMsg(DSBActivity.this,"网络不给力");
                        addEmptyView(R.string.no_list_common,recyclerView,null);
                    }

                }, this);
    }

    @Override
    public void allDataFetchStart() {

    }

    @Override
    public void allDataFetchDoneStart() {
        // When the list reports that all data has been fetched, the reward-specific empty message
        // is added.
        addEmptyView(R.string.no_list_reward,recyclerView,null);
    }

    @Override
    public void allDataFetchDoneEnd() {

    }
}
