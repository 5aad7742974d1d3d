/*
 * Shows the signed-in user's live notices in two swipeable tabs, one for notices the user
 * published and one for notices the user booked. The activity builds a ViewPager whose adapter
 * creates one fragment per tab name, and TabLayout takes its titles from that adapter. Each
 * fragment passes itself to its PagingRecyclerView as the DataFetchStatusListener, so the list
 * calls back into fetchData for pages, createItemViewHolder and bindData for rows, and the
 * allDataFetch hooks for the empty state. Both fragments format start times through the shared
 * static getFormatDateStr, and the published tab adds an edit/delete menu to each row.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.sellevo.mocon.fragment.BaseFragment;
import com.sellevo.mocon.model.LiveNotice;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 我的直播预告
 */
public class MyLiveNoticeByTabActivity extends BaseActivity {

    /**
     * Tab titles in page order; its length is the adapter's page count, so index 0 must stay the
     * published tab and index 1 the booked tab to match the branches in getItem.
     */
    private String[] tabNames = new String[] {"发起的", "预约的"};
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_live_notice_by_tab);

        setTitle(R.string.myLiveNoticeActivityTitle);

        // Must run after setContentView, because it looks up tab_layout and view_pager in the
        // inflated layout.
        initView();
    }

    public static void showMyLiveNoticeByTabActivity(Activity from) {
        Intent i = new Intent(from, MyLiveNoticeByTabActivity.class);

        // 如果这个activity之前已经启动过了，关闭其上的activity
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivity(i);
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // FragmentPagerAdapter calls getItem only when no fragment for that page exists yet in the
        // fragment manager, so each tab's fragment is created on demand.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabNames.length;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new MyReleaseLiveNoticeFragment();
                }
                else if (position == 1) {
                    return new MyBookingLiveNoticeFragment();
                } else {
                    // Not reached through the pager, because getCount limits positions to 0 and 1;
                    // adding a tab name needs a matching branch above.
                    return null;
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabNames[position];
            }
        });
        // Fills the tabs from getPageTitle and keeps tab selection and swiping in step; it must
        // follow setAdapter so there are pages to build tabs from.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 根据输入的日期，生成显示的文本（今天/明天/后天或月日）
     */
    private static String getFormatDateStr(long datetime) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(datetime));
        Calendar nowCalendar = Calendar.getInstance();
        String result;
        // 不在同一年同一月时直接按月日显示
        int dayDiff = calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                ? calendar.get(Calendar.DAY_OF_MONTH) - nowCalendar.get(Calendar.DAY_OF_MONTH) : -1;
        // dayDiff is the day-of-month difference only when year and month both match the current
        // date, otherwise -1 forces the month-day format. Example: today the 10th and a start on
        // the 12th of the same month gives 2 and 后天 HH:mm; a start on the 1st of next month gives
        // -1 and the 月日 form even if it is tomorrow; an earlier day this month is negative and
        // also falls to default.
        switch (dayDiff) {
            case 0:
                // Chinese characters are not pattern letters in SimpleDateFormat, so they pass
                // through as literal text and only HH:mm is formatted, in the default time zone.
                result = new SimpleDateFormat("今天 HH:mm").format(datetime);
                break;
            case 1:
                result = new SimpleDateFormat("明天 HH:mm").format(datetime);
                break;
            case 2:
                result = new SimpleDateFormat("后天 HH:mm").format(datetime);
                break;
            default:
                result = new SimpleDateFormat("MM月dd日 HH:mm").format(datetime);
                break;
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the class simple name as the page id; the matching onPageEnd in onPause must use
        // the same string so the two calls pair up.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands this activity to ApiClientHelper once it is destroyed; the delete request in the
        // published tab passes getActivity(), this same object, as its last argument.
        ApiClientHelper.dequeue(this);
    }

    // 发起的fragment
    public static class MyReleaseLiveNoticeFragment
            extends BaseFragment
            implements PagingRecyclerView.DataFetchStatusListener {

        /**
         * Root view kept from onViewCreated; recyclerView and dialog are also assigned there and
         * stay null until the view exists.
         */
        private View mView;
        private PagingRecyclerView recyclerView;
        /**
         * One confirm dialog reused for every row's delete; each delete click sets a new OK
         * callback on it before the user confirms.
         */
        private DialogLayout dialog;

        /**
         * The empty public constructor lets the fragment manager recreate the fragment by
         * reflection, which is also why the class is static.
         */
        public MyReleaseLiveNoticeFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_release_live_notice, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            mView = view;
            recyclerView = (PagingRecyclerView) view.findViewById(R.id.my_live_notice_list);
            view.findViewById(R.id.my_live_notice_release).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null profile makes the click do nothing; only isAuth equal to 1 opens the
                    // release screen, and any other value shows a dialog that only its 确定 button
                    // can close.
                    UserProfile profile = LoginManager.getUser();
                    if(profile != null){
                        if(profile.isAuth==1){
                            ReleaseLiveNoticeActivity.showReleaseLiveNoticeActivity(getActivity());
                        }else{
                            Dialog d = new AlertDialog.Builder(getActivity())
                                    .setMessage("喵，你还不是猫空认证用户，暂时不能发起直播预告")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();
                            d.setCancelable(false); //按返回键不能关闭
                            d.setCanceledOnTouchOutside(false); //touch 不能关闭
                            d.show();
                        }
                    }
                }
            });
            sdf = new SimpleDateFormat("MM月dd日 HH:mm");
            dialog = new DialogLayout(getActivity()); // 警示框
            // Must follow the assignments above, since the callbacks this fragment receives as the
            // list's listener use recyclerView and dialog.
            recyclerView.init(this);
        }

        @Override
        public void fetchData(int start, int pageSize) {
            // Loads one page of the user's published notices with start and pageSize supplied by
            // PagingRecyclerView; the TypeToken makes ApiClientHelper parse the result as
            // ArrayList<LiveNotice>, and the fragment is passed as the last argument.
            ApiClientHelper.getApi(ApiSetting.LiveLivetrailerUserPublishs(start, pageSize),
                    new TypeToken<ArrayList<LiveNotice>>(){},
                    new Response.Listener<ApiResult<ArrayList<LiveNotice>>>() {
                        @Override
                        public void onResponse(ApiResult<ArrayList<LiveNotice>> result) {
                            if (result.success) {
                                // A non-empty list first removes any empty view left by an earlier
                                // failure, then hands the page to the list; null or an empty list
                                // is reported as dataFetchDone(null).
                                if (result.getResult() instanceof ArrayList && !result.getResult().isEmpty()) {
                                    // 移除原有的空视图
                                    removeEmptyView(recyclerView, null);
                                    recyclerView.dataFetchDone(result.getResult());
                                }
                                else {
                                    // 没有查询到数据
                                    recyclerView.dataFetchDone(null);
                                }
                            }
                            // 返回的是失败的消息
                            else {
                                // Server failure and network error both report a message to the
                                // list and show the generic no_list_common empty view.
                                recyclerView.dataFetchFail(result.getMsg());
                                addEmptyView(R.string.no_list_common, recyclerView, null);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            recyclerView.dataFetchFail("网络不给力");
                            addEmptyView(R.string.no_list_common, recyclerView, null);
                        }
                    },
                    this);
        }

        @Override
        public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Inflated against recyclerView with attachToRoot false, since RecyclerView attaches
            // item views itself.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_live_notice, recyclerView, false);
            return new ReleaseLiveNoticeViewHolder(view);
        }

        @Override
        public void bindData(final BaseRvAdapter.SampleViewHolder _holder, final int position, Object item) {
            // These casts hold because createItemViewHolder always builds this holder type and
            // fetchData only supplies LiveNotice items.
            final ReleaseLiveNoticeViewHolder holder = (ReleaseLiveNoticeViewHolder) _holder;
            final LiveNotice liveNotice = (LiveNotice) item;
            // Loaded through the application context with the blank placeholder, full disk
            // caching, center crop and a fade-in animation.
            Glide.with(getActivity().getApplicationContext()).load(liveNotice.getCoverImg())
                    .placeholder(R.drawable.blank)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .animate(R.anim.fade_in_image)
                    .into(holder.imageView);
            holder.titleView.setText(liveNotice.getTitle());
            // getStartTime is a string of epoch milliseconds; a non-numeric value makes
            // Long.parseLong throw NumberFormatException while the row binds.
            holder.dateView.setText(getFormatDateStr(Long.parseLong(liveNotice.getStartTime())));
            // Example: a user count of 12 gives the text 12人预约.
            holder.countView.setText("{count}人预约".replace("{count}", Integer.toString(liveNotice.getUserCount())));
            holder.btView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the row's action menu: 修改 closes the menu and opens the release
                    // screen with this notice for editing, and 删除 opens the shared confirm dialog.
                    ArrayList<ListSelectAlertLayout.Item> list = new ArrayList<>();
                    list.add(new ListSelectAlertLayout.Item("修改", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListSelectAlertLayout.close();
                            ReleaseLiveNoticeActivity.showReleaseLiveNoticeActivity(getActivity(), liveNotice);
                        }
                    }));
                    list.add(new ListSelectAlertLayout.Item("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete request is only sent from the OK callback set below, so
                            // nothing is removed until the user confirms.
                            dialog.show();
                            dialog.setTitle("提示");
                            dialog.setText("您确认删除此条直播预告吗？");
                            dialog.showText();
                            dialog.setViewHolderOkCallBack(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Deletes by notice id, passing the activity rather than the
                                    // fragment as the last argument.
                                    ApiClientHelper.getApi(ApiSetting.deleteLiveTrailer(liveNotice.getId()),
                                            new TypeToken<Object>(){},
                                            new Response.Listener<ApiResult<Object>>() {
                                                @Override
                                                public void onResponse(ApiResult<Object> result) {
                                                    // A failed result only shows the server message and
                                                    // leaves the menu and confirm dialog open; success
                                                    // removes the row at the position captured when this
                                                    // row was bound, then closes both.
                                                    if(!result.success){
                                                        ToastUtil.displayLongToastMsg(getActivity(), result.getMsg());
                                                    }else{
                                                        recyclerView.remove(position);
                                                        ToastUtil.displayLongToastMsg(getActivity(), "删除成功");
                                                        ListSelectAlertLayout.close();
                                                        dialog.close();
                                                    }
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError volleyError) {
                                                    // A network error closes the menu but leaves the
                                                    // confirm dialog open.
                                                    ToastUtil.displayShortToastMsg(getActivity(), "网络不给力");
                                                    ListSelectAlertLayout.close();
                                                }
                                            },
                                            getActivity());
                                }
                            });
                        }
                    }));
                    ListSelectAlertLayout.show(getActivity(), list);
                }
            });
        }

        @Override
        public void allDataFetchStart() {

        }

        @Override
        public void allDataFetchDoneStart() {
            // Runs when the list reports all data fetched, with an empty text specific to
            // published notices.
            addEmptyView(R.string.no_list_live_preview, recyclerView, null);
        }

        @Override
        public void allDataFetchDoneEnd() {

        }

        class ReleaseLiveNoticeViewHolder extends BaseRvAdapter.SampleViewHolder {
            /**
             * Field initialisers run after super(itemView) returns, so getView can already look up
             * children of itemView.
             */
            ImageView imageView = (ImageView) getView(R.id.my_live_notice_image);
            TextView titleView = (TextView) getView(R.id.my_live_notice_title);
            TextView dateView = (TextView) getView(R.id.my_live_notice_date);
            TextView type1View = (TextView) getView(R.id.my_live_notice_type1);
            TextView type2View = (TextView) getView(R.id.my_live_notice_type2);
            TextView countView = (TextView) getView(R.id.my_live_notice_count);
            LinearLayout btView = (LinearLayout) getView(R.id.my_live_notice_bt);
            public ReleaseLiveNoticeViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    // 预约的fragment
    public static class MyBookingLiveNoticeFragment
            extends BaseFragment
            implements PagingRecyclerView.DataFetchStatusListener {

        /**
         * Set up as in the published tab: view and list are assigned in onViewCreated, before
         * recyclerView.init registers this fragment.
         */
        private View mView;
        private PagingRecyclerView recyclerView;
        private DialogLayout dialog;

        /**
         * Empty public constructor so the fragment manager can recreate this static fragment by
         * reflection.
         */
        public MyBookingLiveNoticeFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_booking_live_notice, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            mView = view;
            recyclerView = (PagingRecyclerView) view.findViewById(R.id.my_live_notice_list);
            sdf = new SimpleDateFormat("MM月dd日 HH:mm");
            dialog = new DialogLayout(getActivity()); // 警示框
            // Registers this fragment as the list's listener last, once recyclerView and dialog
            // are assigned.
            recyclerView.init(this);
        }

        @Override
        public void fetchData(int start, int pageSize) {
            // Pages through notices the user has booked; results are handled as in the published
            // tab, with non-empty pages going to the list, empty ones becoming
            // dataFetchDone(null), and failures showing no_list_common.
            ApiClientHelper.getApi(ApiSetting.liveTrailerListmy(start, pageSize),
                    new TypeToken<ArrayList<LiveNotice>>(){},
                    new Response.Listener<ApiResult<ArrayList<LiveNotice>>>() {
                        @Override
                        public void onResponse(ApiResult<ArrayList<LiveNotice>> result) {
                            if (result.success) {
                                if (result.getResult() instanceof ArrayList && !result.getResult().isEmpty()) {
                                    // 移除原有的空视图
                                    removeEmptyView(recyclerView, null);
                                    recyclerView.dataFetchDone(result.getResult());
                                }
                                else {
                                    // 没有查询到数据
                                    recyclerView.dataFetchDone(null);
                                }
                            }
                            // 返回的是失败的消息
                            else {
                                recyclerView.dataFetchFail(result.getMsg());
                                addEmptyView(R.string.no_list_common, recyclerView, null);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            recyclerView.dataFetchFail("网络不给力");
                            addEmptyView(R.string.no_list_common, recyclerView, null);
                        }
                    },
                    this);
        }

        @Override
        public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_booking_live_notice, recyclerView, false);
            return new BookingLiveNoticeViewHolder(view);
        }

        @Override
        public void bindData(BaseRvAdapter.SampleViewHolder _holder, int position, Object item) {
            final BookingLiveNoticeViewHolder holder = (BookingLiveNoticeViewHolder) _holder;
            final LiveNotice liveNotice = (LiveNotice) item;
            // The cover request is tied to this fragment's lifecycle through Glide.with(this),
            // while the avatar below uses the application context and is decoded as a bitmap with
            // the default head placeholder.
            Glide.with(this).load(liveNotice.getCoverImg()).into(holder.imageView);
            holder.titleView.setText(liveNotice.getTitle());
            // Same epoch-millisecond rule as the published tab: a non-numeric start time throws
            // while binding.
            holder.dateView.setText(getFormatDateStr(Long.parseLong(liveNotice.getStartTime())));
            // Shows the count as a bare number, unlike the 人预约 text in the published tab.
            holder.countView.setText(Integer.toString(liveNotice.getUserCount()));
            Glide.with(getActivity().getApplicationContext()).load(liveNotice.getPublishUserAvatar())
                    .asBitmap()
                    .placeholder(R.drawable.default_head_60x60)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .animate(R.anim.fade_in_image)
                    .into(holder.headImageView);
            holder.nicknameView.setText(liveNotice.getPublishUserNickname());
        }

        @Override
        public void allDataFetchStart() {

        }

        @Override
        public void allDataFetchDoneStart() {
            // Empty text here is no_list_live_preview_2, distinct from the published tab's
            // message.
            addEmptyView(R.string.no_list_live_preview_2, recyclerView, null);
        }

        @Override
        public void allDataFetchDoneEnd() {

        }

        class BookingLiveNoticeViewHolder extends BaseRvAdapter.SampleViewHolder {
            ImageView imageView = (ImageView) getView(R.id.my_live_notice_image);
            TextView titleView = (TextView) getView(R.id.my_live_notice_title);
            TextView dateView = (TextView) getView(R.id.my_live_notice_date);
            CircleImageView headImageView = (CircleImageView) getView(R.id.my_live_notice_head);
            TextView nicknameView = (TextView) getView(R.id.my_live_notice_nickname);
            TextView countView = (TextView) getView(R.id.my_live_notice_count);
            Button btView = (Button) getView(R.id.my_live_notice_bt);
            public BookingLiveNoticeViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


}
