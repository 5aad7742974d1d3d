/*
 * Lists the current user's own live notices, one page at a time, and lets the user publish, edit
 * or delete them. PagingRecyclerView drives the list and calls back into this activity as its
 * listener. It calls fetchData for each page, createItemViewHolder and bindData for each row, and
 * the allData* hooks for list-level states. fetchData reports back through dataFetchDone or
 * dataFetchFail. Each row's button opens a two-item menu: edit opens the release screen with that
 * notice, and delete asks for confirmation through the shared dialog, calls the delete API, then
 * removes the row by its bound position.
 */
package com.sellevo.mocon.activity;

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
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.DialogLayout;
import com.sellevo.mocon.core.ui.ListSelectAlertLayout;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.LiveNotice;
import com.umeng.analytics.MobclickAgent;
import com.will.photobrowser.ui.PhotoViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MyLiveNoticeActivity extends BaseActivity implements PagingRecyclerView.DataFetchStatusListener {

    /**
     * The list is paged through this activity's callbacks once init(this) has registered it.
     */
    private PagingRecyclerView recyclerView;
    /**
     * Reloaded from LoginManager on every publish tap, so the auth check always uses the current
     * login.
     */
    private UserProfile userProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_live_notice);
        setTitle(R.string.myLiveNoticeActivityTitle);
        recyclerView = (PagingRecyclerView) findViewById(R.id.my_live_notice_list);
        findViewById(R.id.my_live_notice_release).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProfile = LoginManager.getUser();
                // isAuth 1 opens the publish screen, 0 shows a toast, and any other value does
                // nothing.
                if (userProfile.isAuth == 1) {
                    ReleaseLiveNoticeActivity.showReleaseLiveNoticeActivity(MyLiveNoticeActivity.this);
                } else if (userProfile.isAuth == 0){
                    ToastUtil.displayLongToastMsg(MyLiveNoticeActivity.this, "用户未认证");
                }
            }
        });
        sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        // One dialog is created here and reused for every delete confirmation.
        dialog = new DialogLayout(this);
        // Called last, after the dialog exists, and registers this activity as the list's
        // DataFetchStatusListener.
        recyclerView.init(this);
    }

    /**
     * Static entry point for other screens to open this list.
     */
    public static void showMyLiveNoticeActivity(Activity activity) {
        Intent intent = new Intent(activity, MyLiveNoticeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//此flag可使该activity之上的activity被关闭
        activity.startActivity(intent);
    }

    @Override
    public void fetchData(int start, final int pageSize) {

        // start and pageSize go straight into the request URL builder; this activity is passed as
        // the request tag used by dequeue.
        ApiClientHelper.getApi(ApiSetting.LiveLivetrailerUserPublishs(start, pageSize),
                new TypeToken<ArrayList<LiveNotice>>() {
                },
                new Response.Listener<ApiResult<ArrayList<LiveNotice>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<LiveNotice>> result) {
                        // On a server-side failure the same message goes both to the list, for its
                        // failure state, and to a toast.
                        if (!result.success) {
                            recyclerView.dataFetchFail(result.getMsg());
                            ToastUtil.displayLongToastMsg(MyLiveNoticeActivity.this, result.getMsg());
                        } else {
                            // The instanceof test is false for null as well, so a missing or
                            // non-list result reaches dataFetchDone as null.
                            recyclerView.dataFetchDone(
                                    result.getResult() instanceof ArrayList ? result.getResult() : null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.displayShortToastMsg(MyLiveNoticeActivity.this, "网络不给力");
                        // On a network error the list and the toast both get the same fixed
                        // message.
                        recyclerView.dataFetchFail("网络不给力");
                    }
                }, MyLiveNoticeActivity.this);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing the list as parent with attachToRoot false gives the row layout params that suit
        // the list, while leaving the adapter to attach it.
        View view = LayoutInflater.from(this).inflate(R.layout.item_my_live_notice, recyclerView, false);
        return new LiveNoticeViewHolder(view);
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder viewHolder, final int position, Object item) {
        LiveNoticeViewHolder holder = (LiveNoticeViewHolder) viewHolder;

        //bind data
        final LiveNotice liveNotice = (LiveNotice) item;

        // Uses the application context, so the load is tied to the application rather than to this
        // activity. DiskCacheStrategy.ALL caches the image for later rows.
        Glide.with(getApplicationContext())
                .load(liveNotice.getCoverImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(holder.imageView);
        holder.titleView.setText(liveNotice.getTitle());
        // startTime holds epoch milliseconds as a string. A non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        holder.dateView.setText(getFormatDateStr(Long.parseLong(liveNotice.getStartTime())));
        // Fills the placeholder with the count, so a userCount of 12 becomes "12人预约".
        holder.countView.setText("{count}人预约".replace("{count}", Integer.toString(liveNotice.getUserCount())));

        //image click listener
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyLiveNoticeActivity.this,PhotoViewActivity.class);
                // The cover URL is passed under "IMGURL" for the photo viewer to show full screen.
                intent.putExtra("IMGURL",liveNotice.getCoverImg());
                startActivity(intent);
            }
        });

        //bt bar click listener
        holder.btView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is rebuilt on each tap, so its handlers always close over this row's
                // notice and position.
                ArrayList<ListSelectAlertLayout.Item> list = new ArrayList<ListSelectAlertLayout.Item>();
                //Item 1
                list.add(new ListSelectAlertLayout.Item("修改", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the menu before opening the editor with the notice to change.
                        ListSelectAlertLayout.close();
                        ReleaseLiveNoticeActivity.showReleaseLiveNoticeActivity(MyLiveNoticeActivity.this, liveNotice);
                    }
                }));
                //Item 2
                list.add(new ListSelectAlertLayout.Item("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is shown first and then filled in. Its OK callback is
                        // replaced on each use, so it always deletes the notice of the row that
                        // opened it.
                        dialog.show();
                        dialog.setTitle("提示");
                        dialog.setText("您确认删除此条直播预告吗？");
                        dialog.showText();
                        dialog.setViewHolderOkCallBack(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //删除预告回调
                                ApiClientHelper.getApi(ApiSetting.deleteLiveTrailer(liveNotice.getId()),
                                        new TypeToken<Object>() {
                                        },
                                        new Response.Listener<ApiResult<Object>>() {
                                            @Override
                                            public void onResponse(ApiResult<Object> result) {
                                                // On failure only a toast appears, and both the menu
                                                // and the dialog stay open for another try.
                                                if (!result.success) {
                                                    ToastUtil.displayLongToastMsg(MyLiveNoticeActivity.this, result.getMsg());
                                                } else {
                                                    // Removes the row at the position captured in
                                                    // bindData, records the analytics event, then closes
                                                    // both the menu and the dialog.
                                                    recyclerView.remove(position);
                                                    ToastUtil.displayLongToastMsg(MyLiveNoticeActivity.this, "删除成功");
                                                    MobclickAgent.onEvent(MyLiveNoticeActivity.this, AnalysisConstant.EVENT_MINE_LIVE_PREBROADCAST_DELETE);
                                                    ListSelectAlertLayout.close();
                                                    dialog.close();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                ToastUtil.displayShortToastMsg(MyLiveNoticeActivity.this, "网络不给力");
                                                // On a network error only the menu is closed; the
                                                // confirmation dialog stays on screen.
                                                ListSelectAlertLayout.close();
                                            }
                                        }, MyLiveNoticeActivity.this);
                            }
                        });
                    }
                }));
                ListSelectAlertLayout.show(MyLiveNoticeActivity.this, list);
            }
        });
    }

    @Override
    public void allDataFetchDoneStart() {
        // Shows the empty-state view. Nothing in this activity hides it again.
        findViewById(R.id.none_list_size).setVisibility(View.VISIBLE);
    }

    @Override
    public void allDataFetchStart() {

    }

    @Override
    public void allDataFetchDoneEnd() {

    }

    /**
     * Each view is looked up by id through getView when the holder is built, so later binds do no
     * view lookups.
     */
    class LiveNoticeViewHolder extends BaseRvAdapter.SampleViewHolder {

        ImageView imageView = (ImageView) getView(R.id.my_live_notice_image);
        TextView titleView = (TextView) getView(R.id.my_live_notice_title);
        TextView dateView = (TextView) getView(R.id.my_live_notice_date);
        TextView type1View = (TextView) getView(R.id.my_live_notice_type1);
        TextView type2View = (TextView) getView(R.id.my_live_notice_type2);
        TextView countView = (TextView) getView(R.id.my_live_notice_count);
        LinearLayout btView = (LinearLayout) getView(R.id.my_live_notice_bt);

        public LiveNoticeViewHolder(View itemView) {
            super(itemView);
        }
    }

    private DialogLayout dialog;

    /**
     * Returns a relative label for the next three days, otherwise month, day and time. If the
     * notice is on day 120 of this year and today is day 119, dayDiff is 1 and the "明天" form is
     * used. Past days and other years go to the default format.
     */
    private String getFormatDateStr(long datetime) {
        String formatDate = "";
        Calendar strCal = Calendar.getInstance();
        strCal.setTime(new Date(datetime));
        Calendar nowCal = Calendar.getInstance();
        // days from today, only meaningful within the same year
        int dayDiff = strCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)
                ? strCal.get(Calendar.DAY_OF_YEAR) - nowCal.get(Calendar.DAY_OF_YEAR) : -1;
        // Only dayDiff 0, 1 and 2 get relative prefixes; any negative or larger value falls
        // through to the full date.
        switch (dayDiff) {
            case 0:
                formatDate = new SimpleDateFormat("今天 HH:mm").format(datetime);
                break;
            case 1:
                formatDate = new SimpleDateFormat("明天 HH:mm").format(datetime);
                break;
            case 2:
                formatDate = new SimpleDateFormat("后天 HH:mm").format(datetime);
                break;
            default:
                formatDate = new SimpleDateFormat("MM月dd日 HH:mm").format(datetime);
                break;
        }
        return formatDate;
    }

    /**友盟统计**/
    @Override protected void onResume() {
        super.onResume();
        // The simple class name is the page key, and onPause ends the same key.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity to dequeue, the tag given to every getApi call in this class.
        ApiClientHelper.dequeue(this);
    }
}
