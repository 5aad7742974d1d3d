/*
 * Lets a user create a live-stream preview, or change the start time of an existing one passed in
 * the launching intent, and then posts it to the server. A picker with day, hour and ten-minute
 * columns is built from server time once that time syncs, and each selection is stored as day,
 * hour and minute offsets. On submit, server time is synced again and the inputs are checked. In
 * create mode the cover is uploaded first to get its key and size. submit() then posts the shared
 * params map to the create or update endpoint. A cover chosen in the gallery arrives through
 * onActivityResult and sets coverPath, which create mode requires.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.BitmapUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.ServerTimeUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.sellevo.mocon.model.LiveNotice;
import com.sellevo.mocon.qiniu.QiniuUploadManager;
import com.sellevo.mocon.view.gallery.MediaPickerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发起直播预告
 */
public class ReleaseLiveNoticeActivity extends BaseActivity {

    private LinearLayout camera;
    private ImageView imageView;
    private ImageView netImageView;
    private TextView titleView;
    private TextView dateView;

    private InputMethodManager imm;

    /**
     * Day labels for today, tomorrow and the day after. The picker's first column is a suffix of
     * this array, which drops today when the earliest allowed time falls on the next day.
     */
    private String[] dayStrArr = {"今天", "明天", "后天"};
    /**
     * Day offset of the chosen day from the current date, from 0 to 2, which getSelectDate adds to
     * server time. It already includes the minDay - nowDay shift, so it is not the raw picker
     * index.
     */
    private int opts1 = 0;
    /**
     * Index in the chosen day's hour column. On the first listed day that column starts at
     * minHour, so the hour is minHour + opts2; on later days it is opts2 itself.
     */
    private int opts2 = 0;
    /**
     * Index in the minute column, turned into minutes as opts3 * 10.
     */
    private int opts3 = 0;
    /**
     * Day-of-month values from initPickerView. minDay - nowDay is 0 or 1 and tells whether the
     * earliest selectable hour is today or tomorrow; minHour is that earliest hour.
     */
    private int minDay, minHour, nowDay;

    /**
     * Stays null until the first server time sync succeeds, so the date field ignores taps before
     * then.
     */
    private OptionsPickerView opvDate;
    private Calendar calendar;

    /**
     * Local file path of the picked cover, set in onActivityResult; it is required before a new
     * preview is posted.
     */
    private String coverPath;

    /**
     * Null in create mode. When present, the screen edits that preview, shows its cover and locks
     * its title.
     */
    private LiveNotice liveNotice;

    /**
     * Built fresh on each submit tap and shared with the upload callback, which adds the cover
     * fields before submit(). An "id" entry marks the request as an update.
     */
    private Map<String, Object> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_live_notice);
        setTitle(R.string.releaseLiveNoticeActivityTitle);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Same key that the two-argument launcher puts. It is absent when the one-argument
        // launcher opens the screen, which leaves liveNotice null.
        liveNotice = (LiveNotice) getIntent().getSerializableExtra("liveNotice");

        initView();
    }

    /**
     * 去往ReleaseLiveNoticeActivity
     *
     * @param activity
     */
    public static void showReleaseLiveNoticeActivity(Activity activity) {
        Intent intent = new Intent(activity,
                ReleaseLiveNoticeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 去往ReleaseLiveNoticeActivity，传值liveNotice参数
     *
     * @param activity
     */
    public static void showReleaseLiveNoticeActivity(Activity activity, LiveNotice liveNotice) {
        Intent intent = new Intent(activity,
                ReleaseLiveNoticeActivity.class);
        // onCreate reads this extra back with getSerializableExtra under the same key.
        intent.putExtra("liveNotice", liveNotice);
        activity.startActivity(intent);
    }

    private void initView() {
        camera = (LinearLayout) findViewById(R.id.release_live_notice_camera);
        imageView = (ImageView) findViewById(R.id.release_live_notice_image);
        netImageView = (ImageView) findViewById(R.id.release_live_notice_image_net);

        titleView = (TextView) findViewById(R.id.release_live_notice_title);
        dateView = (TextView) findViewById(R.id.release_live_notice_date);

        // The picker needs the current server time, so it is built only in this callback; until
        // then opvDate stays null.
        ServerTimeUtil.sync(new ServerTimeUtil.ServerTimeSuccess() {
            @Override
            public void success(long time) {
                initPickerView(time);
            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opvDate != null) {
                    // Hides the keyboard, which the title field may have open, before showing the
                    // picker.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    opvDate.show();
                }
            }
        });

        // Edit mode shows the existing cover from its URL and disables the title, so only the
        // start time can change; the camera area gets no click listener in this branch.
        if (liveNotice != null) {
            netImageView.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext())
                    .load(liveNotice.getCoverImg())
                    .placeholder(R.drawable.avatar_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .animate(R.anim.fade_in_image)
                    .into(netImageView);
            titleView.setText(liveNotice.getTitle());
            titleView.setTextColor(getResources().getColor(R.color.disable_color));
            titleView.setEnabled(false);
            titleView.setFocusable(false);
            titleView.setFocusableInTouchMode(false);
        } else {
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //控制重复点击
                    camera.setEnabled(false);
                    HBLog.e("camera click", "点击");
                    //图片选择器返回路径，逻辑见-> 6667
                    MediaPickerActivity.pickSingleImage((Activity) v.getContext());
                }
            });
            camera.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.release_live_notice_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Server time is fetched again on each tap, so the stored day and hour offsets are
                // applied to the current time rather than to the time the picker was built.
                ServerTimeUtil.sync(new ServerTimeUtil.ServerTimeSuccess() {
                    @Override
                    public void success(long time) {
                        String titleStr = titleView.getText().toString();
                        String dateStr = dateView.getText().toString();

                        params = new HashMap<String, Object>();

                        // Create mode checks the title, then the time, then the cover, and stops
                        // with a toast at the first one that is missing; nothing is sent in that
                        // case.
                        if (liveNotice == null) {
                            if (StringUtil.isNullOrEmpty(titleStr)) {
                                ToastUtil.displayShortToastMsg(ReleaseLiveNoticeActivity.this, "请输入直播预告标题");
                                return;
                            }

                            if (StringUtil.isNullOrEmpty(dateStr)) {
                                ToastUtil.displayShortToastMsg(ReleaseLiveNoticeActivity.this, "请选择直播时间");
                                return;
                            }

                            if (StringUtil.isNullOrEmpty(coverPath)) {
                                ToastUtil.displayShortToastMsg(ReleaseLiveNoticeActivity.this, "请拍摄封面");
                                return;
                            }

                            params.put("title", titleStr);
                        } else {
                            // Edit mode sends only the id and a new start time. With no time
                            // picked there is nothing to change, so the screen closes.
                            params.put("id", liveNotice.getId());

                            if (StringUtil.isNullOrEmpty(dateStr)) {
                                ToastUtil.displayShortToastMsg(ReleaseLiveNoticeActivity.this, "不进行修改");
                                ReleaseLiveNoticeActivity.this.finish();
                                return;
                            }
                        }

                        // Epoch milliseconds as a string, computed from the stored picker offsets
                        // applied to the freshly synced time.
                        params.put("startTime", getSelectDate(time));

                        // Every failure path below, and both of submit()'s response handlers,
                        // dismiss this overlay.
                        ActivityLoading.showLoading(ReleaseLiveNoticeActivity.this, R.layout.activity_loading_simple);
                        if (liveNotice == null) {
                            String fileurl = BitmapUtil.scalePictureBitmap(coverPath, 800);
                            //没有得到缩放后的图片时用本地图片路径
                            if (StringUtil.isNullOrEmpty(fileurl)) {
                                fileurl = coverPath;
                            }
                            // The upload must finish before posting, because the server needs the
                            // stored key and pixel size. submit runs only from uploadSuccess, and
                            // each failure callback shows a message and removes the overlay.
                            QiniuUploadManager.getInstance().getTokenAndUploadHeadImg(fileurl, new QiniuUploadManager.UpLoadListener() {
                                @Override
                                public void uploadSuccess(String key, int width, int height) {
                                    params.put("coverImg", key);
                                    params.put("coverImgWidth", String.valueOf(width));
                                    params.put("coverImgHeight", String.valueOf(height));
                                    submit(params);
                                }

                                @Override
                                public void uploadFail(String error) {
                                    // Falls back to a generic message when the uploader gives no
                                    // error text.
                                    ToastUtil.displayShortToastMsg(ReleaseLiveNoticeActivity.this, TextUtils.isEmpty(error) ? "上传失败" : error);
                                    ActivityLoading.dismiss(ReleaseLiveNoticeActivity.this);
                                }

                                @Override
                                public void onGetToken(String token) {

                                }

                                @Override
                                public void onGetTokenApiFail(String error) {
                                    ToastUtil.displayLongToastMsg(ReleaseLiveNoticeActivity.this, error);
                                    ActivityLoading.dismiss(ReleaseLiveNoticeActivity.this);
                                }

                                @Override
                                public void onGetTokenNetworkFail(VolleyError volleyError) {
                                    ToastUtil.displayShortToastMsg(ReleaseLiveNoticeActivity.this, "网络不给力");
                                    ActivityLoading.dismiss(ReleaseLiveNoticeActivity.this);
                                }
                            }, 1);
                        } else {
                            // No upload happens in edit mode, and no cover fields are sent.
                            submit(params);
                        }
                    }
                });
            }
        });
    }

    /**
     * Picks the endpoint from the map: an "id" key, which only edit mode puts, means update;
     * otherwise the request publishes. params is posted as JSON, and this activity is passed as
     * the last argument, the same object onDestroy hands to ApiClientHelper.dequeue.
     */
    private void submit(Map<String, Object> params) {
        String apiString = (params.get("id") != null ? ApiSetting.updateLiveTrailer() : ApiSetting.liveTrailerPublish());
        ApiClientHelper.postApi(apiString, new TypeToken<Object>() {
                },
                new JSONObject(params),
                new Response.Listener<ApiResult<Object>>() {
                    @Override
                    public void onResponse(ApiResult<Object> apiResult) {
                        // A server-side failure shows the server's message and leaves the form
                        // open for another try.
                        if (!apiResult.success) {
                            ToastUtil.displayLongToastMsg(ReleaseLiveNoticeActivity.this, apiResult.getMsg());
                            ActivityLoading.dismiss(ReleaseLiveNoticeActivity.this);
                        } else {
                            ActivityLoading.dismiss(ReleaseLiveNoticeActivity.this);

                            // The analytics event differs for create and update and uses the same
                            // liveNotice test as the submit logic.
                            String s = liveNotice == null ? AnalysisConstant.EVENT_MINE_LIVE_PREBROADCAST_CREATE : AnalysisConstant.EVENT_MINE_LIVE_PREBROADCAST_UPDATE;
                            MobclickAgent.onEvent(ReleaseLiveNoticeActivity.this, s);

                            // After a successful post, opens the user's preview list and closes
                            // this form.
                            MyLiveNoticeByTabActivity.showMyLiveNoticeByTabActivity(ReleaseLiveNoticeActivity.this);
                            ReleaseLiveNoticeActivity.this.finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.displayShortToastMsg(ReleaseLiveNoticeActivity.this, "网络不给力");
                        ActivityLoading.dismiss(ReleaseLiveNoticeActivity.this);
                    }
                },
                this);
    }

    /**
     * Builds the cascading day, hour and minute columns. The first listed day is limited to hours
     * from minHour, so the earliest choice is at least about an hour ahead and falls on a whole
     * hour.
     */
    private void initPickerView(long time) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        int nowMinute = calendar.get(Calendar.MINUTE);
        nowDay = calendar.get(Calendar.DATE);
        // Worked example: at server time 14:25 two hours are added, so minHour is 16. At exactly
        // 14:00 only one is added, so minHour is 15. At 23:25 the sum passes midnight, minHour is
        // 1 and minDay becomes the next day.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        if (nowMinute > 0) {
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        //最早可选时间最多晚一天，跨月时也保持日期差为0或1
        minDay = calendar.get(Calendar.DATE) == nowDay ? nowDay : nowDay + 1;
        minHour = calendar.get(Calendar.HOUR_OF_DAY);

        StringBuilder sb = new StringBuilder();

        ArrayList<String> items1 = new ArrayList<String>();
        // Counts down from the last label and inserts each at the front, so the list keeps array
        // order and stops before index minDay - nowDay. A gap of 1 gives two labels, starting with
        // tomorrow.
        for (int i = dayStrArr.length; i > (minDay - nowDay); i--) {
            items1.add(0, dayStrArr[i - 1]);
        }

        ArrayList<String> items2 = new ArrayList<String>();
        // Twenty-four hour labels, 0 to 23.
        for (int i = 0; i < 24; i++) {
            sb.append(i).append("点");
            items2.add(sb.toString());
            sb.delete(0, sb.length());
        }

        ArrayList<String> items3 = new ArrayList<String>();
        // Six minute labels, 0 to 50 in steps of 10.
        for (int i = 0; i < 6; i++) {
            sb.append(i * 10).append("分");
            items3.add(sb.toString());
            sb.delete(0, sb.length());
        }

        ArrayList<String> options1Items = items1;

        ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
        ArrayList<String> cacheItem2 = new ArrayList<String>();
        // Only the first listed day gets the trimmed hour list cacheItem2; later days reuse the
        // full 24-hour list. For example, minHour 16 leaves eight hours, 16 to 23.
        for (int i = 0; i < options1Items.size(); i++) {
            if (i == 0) {
                for (int y = items2.size() - 1; y > (minHour - 1); y--) {
                    cacheItem2.add(0, items2.get(y));
                }
                options2Items.add(cacheItem2);
            } else {
                options2Items.add(items2);
            }
        }

        ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
        ArrayList<ArrayList<String>> options3Items_1 = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> options3Items_2 = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> options3Items_3 = new ArrayList<ArrayList<String>>();
        // Length of the first day's hour column; each of those hours gets the same minute list.
        int cacheItem2Size = cacheItem2.size();

        //初始化
        opvDate = new OptionsPickerView(this);

        //一级可选“今天”
        if ((minDay - nowDay) == 0) {
            for (int i = 0; i < cacheItem2Size; i++) {
                options3Items_1.add(items3);
            }

            for (int j = 0; j < 24; j++) {
                options3Items_2.add(items3);
                options3Items_3.add(items3);
            }

            options3Items.add(options3Items_1);
            options3Items.add(options3Items_2);
            options3Items.add(options3Items_3);

            opvDate.setPicker(options1Items, options2Items, options3Items, true);
        } else {
            for (int i = 0; i < cacheItem2Size; i++) {
                options3Items_2.add(items3);
            }

            for (int j = 0; j < 24; j++) {
                options3Items_3.add(items3);
            }

            options3Items.add(options3Items_2);
            options3Items.add(options3Items_3);

            opvDate.setPicker(options1Items, options2Items, options3Items, true);
        }

        //不循环滚动
        opvDate.setCyclic(false);
        opvDate.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // Adds back the dropped leading day so that opts1 is an offset from the current
                // date. With today dropped, picking the first entry stores 1.
                opts1 = minDay - nowDay + options1;
                opts2 = options2;
                opts3 = options3;
                // This text is for display only; getSelectDate uses the stored offsets, not the
                // text.
                String tx1 = options1Items.get(options1),
                        tx2 = options2Items.get(options1).get(options2),
                        tx3 = options3Items.get(options1).get(options2).get(options3);

                dateView.setText(tx1 + " " + tx2 + " " + tx3);
            }
        });
    }

    //获取选择时间
    private String getSelectDate(long time) {
        // Rebuilds the time from the given base time, and on the first listed day the hour index
        // is shifted by minHour. Example: today with minHour 16, opts2 2 and opts3 3 gives 18:30.
        // Seconds and milliseconds keep the base time's values.
        Calendar calendarTemp = Calendar.getInstance();
        calendarTemp.setTimeInMillis(time);
        calendarTemp.add(Calendar.DATE, opts1);
        if ((opts1 - (minDay - nowDay)) == 0) {
            calendarTemp.set(Calendar.HOUR_OF_DAY, minHour + opts2);
        } else {
            calendarTemp.set(Calendar.HOUR_OF_DAY, opts2);
        }

        calendarTemp.set(Calendar.MINUTE, opts3 * 10);

        return Long.toString(calendarTemp.getTime().getTime());
    }

    @Override
    protected void onResume() {
        super.onResume();
        //恢复camera可点击
        camera.setEnabled(true);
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
        // Passes this activity to ApiClientHelper.dequeue; it is the same object that submit()
        // passes as the request's last argument.
        ApiClientHelper.dequeue(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //图片选择器返回
        if (requestCode == 6667 && resultCode == Activity.RESULT_OK) {
            coverPath = data.getStringExtra("mediaUrl");
            //前缀 file://
            String imgFile = "file://" + coverPath;
            ImageLoader.getInstance().displayImage(imgFile, imageView);

            // The local preview replaces any network cover.
            netImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
