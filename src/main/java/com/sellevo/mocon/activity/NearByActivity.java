/*
 * Shows a paged list of users near the device and lets the viewer follow or unfollow them.
 * onCreate sizes the trend thumbnails and asks for page 0; loadData reuses the position cached by
 * LocationService or starts a one-shot location request, then getNearByUser queries the server and
 * hands the items to PagingRecyclerView through dataFetchDone or dataFetchFail. The recycler calls
 * back into fetchData for later pages and into createItemViewHolder and bindData for rows.
 * bindData fills name, distance, counters, follow buttons and up to five recent-trend thumbnails,
 * while follow taps go through SetRelationShip, which stores the server's new relationship on the
 * item and redraws the buttons. The locationInfo field is shared: it is set before any request is
 * sent and is read by bindData to measure each user's distance.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.DividerListItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.location.LocationListener;
import com.sellevo.mocon.location.LocationService;
import com.sellevo.mocon.model.LocationInfo;
import com.sellevo.mocon.model.NearByUserItem;
import com.sellevo.mocon.utils.PhotoUtils;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class NearByActivity extends BaseActivity implements PagingRecyclerView.DataFetchStatusListener {
    /**
     * Sent with every request as the page length; getNearByUser uses this constant, not the
     * pageSize argument that fetchData receives.
     */
    private static final int pageSize = 20;
    private PagingRecyclerView mRecyclerView;
    private DividerListItemDecoration mDivider;
    /**
     * 页码
     */
    private int pageIndex=0;
    /**
     * Last known device position, written by loadData before each request and read by bindData as
     * the origin for every distance shown.
     */
    LocationInfo locationInfo;
    private LinearLayout nearby;
    /**
     * Side length in pixels of each square trend thumbnail, computed once in onCreate and applied
     * in bindData.
     */
    int itemWidth=0;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by);
        setTitle(R.string.nearby_user);
        mRecyclerView = (PagingRecyclerView) findViewById(R.id.rv_content);
        nearby = (LinearLayout) findViewById(R.id.nearby_user_item);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        // Leaves room for seven 10dp gaps and splits the rest among five thumbnails; for example a
        // 1080px screen where dip2px(10) returns 30 gives (1080 - 210) / 5 = 174px, with integer
        // division dropping any remainder.
        itemWidth=(widthPixels-DisplayUtil.dip2px(this,10)*7)/5;
        mDivider = new DividerListItemDecoration(this, 1, 1, R.color.colorLineGrey);
        mRecyclerView.addItemDecoration(mDivider);
        // Hands this activity to the recycler as its DataFetchStatusListener, so paging and
        // empty-state callbacks arrive in the methods below.
        mRecyclerView.init(this);
        HBLog.e("dev",widthPixels+"单个的宽度"+itemWidth);
        loadData(0);
    }
    /**
     * The argument is the start value forwarded from fetchData, sent as the page index; it is
     * final because the anonymous location listener captures it.
     */
    public void loadData(final int pageIndex){
        locationInfo = LocationService.getInstance().getLocationResult();
        // A null result or a latitude or longitude of exactly 0 is treated as having no fix, so a
        // fresh location request is made.
        if(locationInfo==null||locationInfo.getLatitude()==0||locationInfo.getLongitude()==0) {
            // The listener requests one page and then stops the service on both success and
            // failure, so the request is one-shot rather than a stream of updates.
            LocationService.getInstance().start(new LocationListener() {
                @Override
                public void onSuccess(LocationInfo info) {
                    locationInfo=info;
                    getNearByUser(info.getLongitude(),info.getLatitude(),pageIndex);
                    LocationService.getInstance().stop();
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    LocationService.getInstance().stop();
                    // Without a position no request is made; the recycler is told the fetch failed
                    // and the generic empty view is shown.
                    mRecyclerView.dataFetchFail(errorMessage);
                    addEmptyView(R.string.no_list_common,mRecyclerView,null);
                }
            });
        }else {
            getNearByUser(locationInfo.getLongitude(),locationInfo.getLatitude(),pageIndex);
        }
    }
    private void getNearByUser(double longitude,double latitude,int pageindex){
        // nearByUser takes latitude before longitude, the reverse of this method's parameters, so
        // the order here must stay swapped.
        String url= ApiSetting.nearByUser(Double.toString(latitude),Double.toString(longitude),pageindex,pageSize);
        // The TypeToken lets the generic ApiResult be parsed into RtnObj; the trailing this is the
        // same object onDestroy passes to ApiClientHelper.dequeue.
        ApiClientHelper.getApi(url ,new TypeToken<NearByUserItem.RtnObj>(){},new Response.Listener<ApiResult<NearByUserItem.RtnObj>>() {
                    @Override
                    public void onResponse(ApiResult<NearByUserItem.RtnObj> result) {
                        // A server-reported failure puts the server's message into the recycler
                        // and shows the generic empty view.
                        if (!result.success) {
                            mRecyclerView.dataFetchFail(result.getMsg());
                            addEmptyView(R.string.no_list_common,mRecyclerView,null);
                            return;
                        }
                        // A missing result, missing items or an empty list all end up as
                        // dataFetchDone(null), leaving the recycler to treat the page as having no
                        // data.
                        if(result.getResult()==null||result.getResult().items==null||result.getResult().items.isEmpty()){
                            mRecyclerView.dataFetchDone(null);
                        }else{
                            // The empty view is removed before adding items so a placeholder left
                            // by an earlier failure does not stay over the list.
                            removeEmptyView(mRecyclerView, mDivider);
                            mRecyclerView.dataFetchDone(result.getResult().items);
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mRecyclerView.dataFetchFail("网络不给力");
                addEmptyView(R.string.no_list_common,mRecyclerView,null);
            }
        }, this);
    }

    public static void showNearByActivity(Activity activity){
        Intent intent=new Intent(activity, NearByActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void allDataFetchDoneStart() {
        // Shown when the recycler reports that every page has been fetched; unlike the failure
        // paths it uses the nearby-specific message and passes the divider.
        addEmptyView(R.string.no_list_nearby,mRecyclerView,mDivider);
    }

    @Override
    public void allDataFetchStart() {

    }

    @Override
    public void allDataFetchDoneEnd() {

    }

    @Override
    public void fetchData(int start, int pageSize) {
        HBLog.e("dev","start====="+start);
        loadData(start);
    }
    /**
     * Holds the views of one nearby_user row; its own onClick does nothing, and the head listener
     * set in the constructor is replaced in bindData.
     */
    class ViewHolder extends BaseRvAdapter.SampleViewHolder implements View.OnClickListener {
        public CircleImageView imageView;
        public TextView username;
        public TextView txtdistance;
        public TextView activenum;
        public TextView fansnum;
        /**
         * Container that bindData clears and refills with trend thumbnails on every bind.
         */
        public LinearLayout linearLayout;//动态放置照片的view
        public ImageView btnflow;
        public ImageView btnflowed;
        public ImageView btnhasflowed;
        public ViewHolder(View view) {
            super(view);
            imageView = (CircleImageView) view.findViewById(R.id.nearby_user_head);
            imageView.setOnClickListener(this);
            username = (TextView) view.findViewById(R.id.nearby_user_name);
            txtdistance = (TextView) view.findViewById(R.id.nearby_user_txtdistance);
            activenum = (TextView) view.findViewById(R.id.nearby_user_activenum);
            fansnum = (TextView) view.findViewById(R.id.nearby_user_fansnum);
            linearLayout = (LinearLayout) view.findViewById(R.id.nearby_user_item);
            btnflow = (ImageView) view.findViewById(R.id.btn_near_flow);
            btnflowed = (ImageView) view.findViewById(R.id.btn_near_flowed);
            btnhasflowed= (ImageView) view.findViewById(R.id.btn_near_between_flowed);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View mView=LayoutInflater.from(this).inflate(R.layout.nearby_user, parent,false);
        ViewHolder mViewHolder=new ViewHolder(mView);
        return mViewHolder;
    }

    @Override
    public void bindData(final BaseRvAdapter.SampleViewHolder _holder, int position, Object item) {
        // Items are the objects passed to dataFetchDone, so each one is a NearByUserItem.
        final NearByUserItem useritem=(NearByUserItem)item;
        final ViewHolder holder= (ViewHolder) _holder;
        String strname=useritem.getNickname();
        if (strname!=null) {
           // Names longer than eight characters are cut to eight plus "..." and written back to
           // the item; a rebind sees the 11-character result and cuts it to the same string, e.g.
           // "abcdefghij" stays "abcdefgh...".
           if (strname.length()>8){
               useritem.setNickname(useritem.getNickname().substring(0,8)+"...");
               strname=useritem.getNickname();
           }
        }
        if (strname==null){
            holder.username.setText("");
        }else {
            holder.username.setText(strname);
        }
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.showUserHomePageActivity(NearByActivity.this,useritem.getId());
            }
        });
        if (StringUtil.isNullOrEmpty(useritem.getAvatar())) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserHomePageActivity.showUserHomePageActivity(NearByActivity.this, useritem.getId());
                }
            });
        }
        holder.imageView.setIsShowVip(useritem.vSign);
        // Loads the avatar into the round view with a default head as placeholder; using the
        // application context ties the load to the app rather than to this activity.
        Glide.with(getApplicationContext()).load(useritem.getAvatar())
                .asBitmap()
                .placeholder(R.drawable.default_head_60x60)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(holder.imageView);
        // Set for every item, so tapping the avatar always opens that user's home page.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.showUserHomePageActivity(NearByActivity.this,useritem.getId());
            }
        });
        HBLog.e("dev","获取到头像的宽度"+holder.imageView.getWidth());
        // Straight-line distance in meters from the device position to the user's stored
        // coordinates.
        LatLng p1 = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
        LatLng p2 = new LatLng(useritem.getLatitude(), useritem.getLongitude());
        Double distance = DistanceUtil.getDistance(p1, p2);
        // Distances up to 100m show as "within 100m"; up to 10km they round up to the next 100m
        // and show in km, e.g. 1234m gives ceil(12.34) = 13, then 13 * 0.1 formatted as "1.3km";
        // beyond 10km they round up to whole km, e.g. 12345m gives "13km".
        if (distance<=100) {
            holder.txtdistance.setText("100m以内");
        }else if (distance>100&&distance<=10000)
        {
            Double dis = Math.ceil((distance/100));
            // NumberFormat's default of at most three fraction digits hides the floating error in
            // 13 * 0.1 and drops trailing zeros, so 2000m prints "2km".
            holder.txtdistance.setText(NumberFormat.getInstance().format(dis*0.1)+"km");
        }else if (distance>10000)
        {
            Double dis = Math.ceil((distance/1000));
            holder.txtdistance.setText(NumberFormat.getInstance().format(dis)+"km");
        }
        // Concatenation with an empty string turns the counts into text for setText.
        holder.fansnum.setText("" + useritem.getFansNum());
        holder.activenum.setText("" +useritem.getTrendNum());
        initHolderBtn(holder,useritem);
        // Holders are reused across rows, so the old thumbnails must be removed or they would pile
        // up after each rebind.
        holder.linearLayout.removeAllViews();
        if (useritem!=null&&useritem.getRecentTrends()!=null&&useritem.getRecentTrends().size()>0){
            HBLog.e("dev","数据条数："+useritem.getRecentTrends().size());
            List<Trend> listtrend=new ArrayList<>();
            // Only the first five trends are shown, matching the five-per-row width computed in
            // onCreate; shorter lists are used as they are, without a copy.
            if (useritem.getRecentTrends().size()>=5){
                for (int i = 0; i <5 ; i++) {
                    listtrend.add(useritem.getRecentTrends().get(i));
                }
            }else {
                listtrend=useritem.getRecentTrends();
            }
            for (final Trend trend : listtrend) {
                // Null entries are skipped, so a row can show fewer thumbnails than its list has.
                if (trend!=null) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0,10,5,20);
                    // The fixed square size replaces the WRAP_CONTENT values the params were built
                    // with; the margins are raw pixels, not dp.
                    lp.height=itemWidth;
                    lp.width=itemWidth;
                    lp.gravity=Gravity.CENTER;
                    // Inflated without a parent, so the layout params set below are the only ones
                    // the view gets inside the row.
                    ImageView view= (ImageView) LayoutInflater.from(NearByActivity.this).inflate(R.layout.layout_nearby_user_trend,null);
                    String imagePath;
                    // A missing cover is passed to Glide as an empty path so the blank placeholder
                    // is shown.
                    if (StringUtil.isNullOrEmpty(trend.getCoverImg())) {
                        imagePath = "";
                    } else {
                        imagePath =trend.getCoverImg();
                    }
                    Glide.with(NearByActivity.this.getApplicationContext()).load(imagePath)
                            .placeholder(R.drawable.blank)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .animate(R.anim.fade_in_image)
                            .into(view);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setLayoutParams(lp);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type "1" opens the cover photo, "2" opens the trend detail, and "3"
                            // joins the live session only when the trend is live, has live data
                            // and this activity is not finishing, falling back to the detail page
                            // otherwise; any other type does nothing on tap.
                            switch (trend.getResourceType()) {
                                case "1":
                                    PhotoUtils.browse(NearByActivity.this, trend.getCoverImg());
                                    break;
                                case "2":
                                    TrendInfoActivity.showTrendInfoActivity(NearByActivity.this, trend.getId());
                                    break;
                                case "3":
                                    if (trend.isLiving()) {
                                        Trend.ExtObjMap.Live live = trend.getExtObjMap() == null ? null : trend.getExtObjMap().getLive();
                                        if (trend.getExtObjMap() == null || live == null) {
                                            TrendInfoActivity.showTrendInfoActivity(NearByActivity.this, trend.getId());
                                        } else {
                                            if (!isFinishing()) {
                                                LiveJoinedActivity.join(NearByActivity.this, trend);
                                            }
                                        }
                                    } else {
                                        TrendInfoActivity.showTrendInfoActivity(NearByActivity.this, trend.getId());
                                    }
                                    break;
                            }
                        }
                    });
                    holder.linearLayout.addView(view);
                }
            }
        }
    }
    /**
     * Maps the relationship code to exactly one visible button out of three; every case sets all
     * three visibilities because the holder may still show the state of an earlier row.
     */
    private void initHolderBtn(final ViewHolder holder, final NearByUserItem user) {
        switch (user.getRelationship()){
            case 1://互相关注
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
            case 2://已关注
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
            case 3://待关注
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
            case 4://未关注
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
            // Any code other than 1 to 4 is drawn and handled the same as 4.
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
    /**
     * tp is the relationship code the tapped button was drawn for: 1 or 2 send an unfollow
     * request, any other value sends a follow request.
     */
    public void SetRelationShip(final ViewHolder holder, final NearByUserItem user, int tp) {
        String url = ApiSetting.followUser(user.getId());//关注用户
        if (tp == 1 || tp == 2) {
            url = ApiSetting.unFollowUser(user.getId());//取消关注
        }
        ApiClientHelper.getApi(url, new TypeToken<Integer>() {},
                new Response.Listener<ApiResult<Integer>>() {
                    @Override
                    public void onResponse(ApiResult<Integer> result) {
                        // On failure the server message is shown and the item and buttons keep
                        // their current state.
                        if (!result.success) {
                            ToastUtil.displayLongToastMsg(NearByActivity.this, result.getMsg());
                        } else {
                            // The user profile is refreshed after every successful call, since the
                            // viewer's follow counts may have changed.
                            LoginManager.refreshUserProfile(NearByActivity.this);
                            // The reply carries the new relationship code; storing it on the item
                            // and redrawing the buttons keeps the row right on later rebinds, and
                            // a null reply leaves both unchanged.
                            if (result.getResult()!=null)
                            {
                                user.setRelationship(result.getResult());
                                initHolderBtn(holder, user);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.displayLongToastMsg(NearByActivity.this, "网络不给力");
            }
        }, this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the period while
        // the activity is visible.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logged on every pause, not only when the user leaves the screen for good.
        MobclickAgent.onEvent(this, AnalysisConstant.EVENT_DISCOVERY_EXIT_NEARBY);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
    /**
     * Runs apart from the activity lifecycle and only prints DistanceUtil's result for two fixed
     * coordinates.
     */
    public static void main(String[] args){
        LatLng p1 = new LatLng(30.278636, 120.080697);
        LatLng p2 = new LatLng(39.915291, 116.403857);
        Double distance = DistanceUtil.getDistance(p1, p2);
        System.out.printf("distance:"+distance);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the requests queued under the "getdetail" tag and those tagged with this
        // activity, which getNearByUser and SetRelationShip pass as their last argument.
        ApiClientHelper.dequeue("getdetail");
        ApiClientHelper.dequeue(this);
    }


}
