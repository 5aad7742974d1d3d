/*
 * Runs the splash screen: it shows the start picture saved on an earlier run and a per-channel
 * icon, starts two banner-config requests, and after a fixed delay routes the user on and closes
 * itself. The preference under APP_START_IMAGE_REMOTE and the file at getLocalWelcomePicturePath()
 * work as a pair. The stored URL names the picture the file holds, and an empty value means none.
 * getMoconStartImage compares the server's URL with that record and deletes or downloads the file,
 * so any new picture appears only on the next launch.
 */
package com.sellevo.mocon.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.OperateTag;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.BitmapUtil;
import com.sellevo.mocon.core.utils.ChannelUtil;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.FileUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SharedPreferencesUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.database.cache.model.Cache;
import com.sellevo.mocon.model.BannerConfig;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.sellevo.mocon.utils.PhotoSaveUtil;
import com.umeng.analytics.MobclickAgent;
import com.will.photobrowser.storage.PhotoStoragePath;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class EnterLoadingActivity extends BaseActivity {
    private Handler mHandler;
    private Runnable mRunnable;

    /**
     * Used as both key and value in the global settings. Any non-empty value there means the guide
     * has already been shown.
     */
    public static final String GUIDE_KEY = EnterLoadingActivity.class
            .getSimpleName();
    private AppGlobalSetting mAgs;
    /**
     * Preference key holding the URL of the picture stored at the local welcome path. The empty
     * string marks that no picture is recorded.
     */
    public static final String APP_START_IMAGE_REMOTE = "APP_START_IMAGE_REMOTE";
    /**
     * Base name without extension. getLocalWelcomePicturePath adds ".jpg", and the same name is
     * passed to PhotoSaveUtil.save.
     */
    public static final String MOCON_WELCOME_PICTURE_NAME = "mocon_welcome_picture";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_loading);
        setStatusBarTintResource(R.color.colorTransparent);
        // The picture shown here is whatever an earlier run saved. getMoconStartImage below may
        // replace or delete that file, but it does not refresh this view.
        initStartImage();
        setChannelImage();
        getMoconBanner();
        getMoconStartImage();
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                launch();
            }
        };
        // Routing fires after 2000 ms whether or not the requests above have answered. onDestroy
        // cancels the runnable if the screen closes first.
        mHandler.postDelayed(mRunnable, 2000);
    }

    /**
     * 初始化启动页图片
     */
    private void initStartImage() {
        String localImage = getLocalWelcomePicturePath();
        // Null means no file exists yet, for example on the first install. The layout's default
        // background then stays.
        if (localImage == null || "".equals(localImage)) {
            return;
        }
        int width = DisplayUtil.getScreenWidth(this);
        int height = DisplayUtil.getScreenHeight(this);
        // Scaled by BitmapUtil to the screen size. A null bitmap leaves the layout background
        // unchanged.
        Bitmap bmp = BitmapUtil.getImage(localImage, width, height);
        if (bmp != null) {
            ImageView imageView = (ImageView) findViewById(R.id.image_app_start);
            imageView.setBackground(new BitmapDrawable(bmp));
        }
    }

    private void setChannelImage() {
        String channel = ChannelUtil.getChannel(getApplicationContext());
        if (channel == null) {
            Log.d("setChannelImage", "ChannelUtil.getChannel:null");
            return;
        }
        Log.d("setChannelImage", "ChannelUtil.getChannel:" + channel);
        // For a channel "abc" this opens "channelIcons/icon_channel_abc.png". A missing asset
        // throws, the catch swallows it, and the icon view keeps its layout image.
        String path = "channelIcons/icon_channel_" + channel + ".png";
        AssetManager assetManager = getAssets();
        Bitmap bmp;
        try {
            InputStream in = assetManager.open(path);
            bmp = BitmapFactory.decodeStream(in);
            ImageView image = (ImageView) findViewById(R.id.icon_channel);
            image.setImageBitmap(bmp);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so launch() cannot run after the activity
        // is destroyed. This matters, for example, when the user backs out within the 2 seconds.
        mHandler.removeCallbacksAndMessages(null);
        ApiClientHelper.dequeue(this);
    }

    private void launch() {
        mAgs = new AppGlobalSetting(HuabanApplication.getInstance()
                .getApplicationContext());
        // With a null default, a first run returns null and takes the guide branch.
        String welcome = mAgs.getStringGlobalItem(GUIDE_KEY, null);
        if (StringUtil.isNullOrEmpty(welcome)) {
            // Stored before the guide opens, so every later start skips the guide.
            mAgs.setStringGlobalItem(GUIDE_KEY, GUIDE_KEY);
            // 打开引导页EnterVersionActivity
            EnterVersionActivity.showEnterVersionActivity(this);
        } else {
            // 判断当前是否有存储用户信息
            UserProfile user = LoginManager.getUser();
            // The route is decided as follows. With no stored user, the login page opens. A user
            // with an empty nickname goes to GenderChoiceActivity. A user with a nickname and a
            // long token goes to the home page, and otherwise to login.
            if (null != user) {
                // 如果当前用户的昵称为空，跳转到GenderChoiceActivity
                if (StringUtil.isNullOrEmpty(user.getNickname())) {
                    Intent mIntent = new Intent(getApplicationContext(),
                            GenderChoiceActivity.class);
                    startActivity(mIntent);
                } else {
                    // 当不为空时候 查看是否有token
                    if (null != LoginManager.getLongToken()) {
                        // 如果有token 进入HomePageActivity
                        HomePageActivity.launch(this);
                    } else {
                        // 跳转到LoginPageActivity
                        LoginPageActivity.launch(this);
                    }
                }
            } else {
                // 跳转到LoginPageActivity
                LoginPageActivity.launch(this);
            }
        }
        // Runs on every branch, so the splash never stays in the back stack. The fade transition
        // is set right after finish so it applies to this exit.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 获取首页tab列表
     */
    private void getTrendHotTagList(int offset, int limit) {
        // On success the raw message JSON is saved under "home_tab_list" in global settings. On
        // failure a short no-network toast is shown.
        String url = ApiSetting.getHomeTabs(offset, limit);
        // 解析 JsonObject
        TypeToken<ArrayList<OperateTag>> type = new TypeToken<ArrayList<OperateTag>>() {
        };
        ApiClientHelper.getApi(url, type,
                new Response.Listener<ApiResult<ArrayList<OperateTag>>>() {

                    @Override
                    public void onResponse(
                            ApiResult<ArrayList<OperateTag>> result) {
                        if (result.success) {
                            AppGlobalSetting sp = new AppGlobalSetting(
                                    EnterLoadingActivity.this);
                            sp.setStringGlobalItem(
                                    "home_tab_list",
                                    result.getMsgJson());
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.displayShortToastMsg(
                                EnterLoadingActivity.this,
                                EnterLoadingActivity.this
                                        .getString(R.string.no_wan_line));

                    }
                }, this);
    }

    private void getMoconBanner() {
        // The parsed BannerConfig list goes to Cache.setTmp under "chche_mocon_live_banner".
        // Request errors are only logged.
        String url = ApiSetting.getBannerConfig(2);
        TypeToken<ArrayList<BannerConfig>> type = new TypeToken<ArrayList<BannerConfig>>() {
        };
        ApiClientHelper.getApi(url, type,
                new Response.Listener<ApiResult<ArrayList<BannerConfig>>>() {

                    @Override
                    public void onResponse(
                            ApiResult<ArrayList<BannerConfig>> result) {
                        if (result.success) {
                            HBLog.e("EnterLoadingActivity", "getMoconBannerData获取的结果："
                                    + result.getResult());
                            // A null or empty list keeps the previously cached banners instead of
                            // overwriting them.
                            if (result.getResult() == null
                                    || result.getResult().isEmpty()) {
                                // 无数据时不更新缓存
                            } else {
                                Cache.setTmp("chche_mocon_live_banner",
                                        result.getResult());
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HBLog.e("EnterLoadingActivity", "getMoconBannerData获取的结果："
                                + volleyError.getMessage());

                    }
                }, this);

    }

    private void getMoconStartImage() {
        // Only the first BannerConfig's image URL is used. A null or empty list, or a null first
        // entry, removes the local start picture. Request errors are only logged and leave the
        // file and the preference untouched.
        String url = ApiSetting.getBannerConfig(5);
        TypeToken<ArrayList<BannerConfig>> type = new TypeToken<ArrayList<BannerConfig>>() {
        };
        ApiClientHelper.getApi(url, type,
                new Response.Listener<ApiResult<ArrayList<BannerConfig>>>() {

                    @Override
                    public void onResponse(
                            ApiResult<ArrayList<BannerConfig>> result) {
                        if (result.success) {
                            HBLog.e("EnterLoadingActivity", "getMoconBannerData获取的结果："
                                    + result.getResult());
                            if (result.getResult() == null
                                    || result.getResult().isEmpty()) {
                                deleteStartImage();
                            } else {
                                BannerConfig config = result.getResult().get(0);
                                if (config == null) {
                                    deleteStartImage();
                                } else {
                                    downloadNewStartImage(config.getImgUrl());
                                }
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HBLog.e("EnterLoadingActivity", "getMoconBannerData获取的结果："
                                + volleyError.getMessage());
                    }
                }, this);
    }

    private void deleteStartImage() {
        // The record is cleared before the file is deleted. If the delete fails, the stale file
        // then has no matching URL, and the next matching download repeats.
        SharedPreferencesUtil.write(getApplicationContext(),
                APP_START_IMAGE_REMOTE, "");
        String local2Delete = getLocalWelcomePicturePath();
        if (local2Delete != null) {
            FileUtil.deleteIfExists(local2Delete);
        }
    }

    private void downloadNewStartImage(final String imageUrl) {
        if (imageUrl == null) {
            return;
        } else {
            String remoteUrl = SharedPreferencesUtil.read(
                    getApplicationContext(), APP_START_IMAGE_REMOTE);
            // The same URL is already recorded, so a download happens only when the file has gone.
            // For example, stored "u1", server "u1" and file present means nothing happens. If the
            // file was deleted, "u1" is fetched again.
            if (remoteUrl != null && remoteUrl.equals(imageUrl)) {
                String fileName = getLocalWelcomePicturePath();
                if (fileName == null) {
                    downloadNewStartImageIndeed(imageUrl);
                }
            } else {// 本地没有图片或是有图片，但不是app开始页的图片，删除后再下载该图片！
                String local2Delete = getLocalWelcomePicturePath();
                if (local2Delete != null) {
                    SharedPreferencesUtil.write(getApplicationContext(),
                            APP_START_IMAGE_REMOTE, "");
                    FileUtil.deleteIfExists(local2Delete);
                }
                downloadNewStartImageIndeed(imageUrl);
            }
        }
    }

    private void downloadNewStartImageIndeed(final String imageUrl) {
        PhotoSaveUtil saveUtil = new PhotoSaveUtil();
        // The URL is recorded only when the save reports success. A failed download leaves the
        // record unmatched, so the next launch retries.
        saveUtil.setListener(new PhotoSaveUtil.OnPhotoSaveListener() {

            @Override
            public void onPhotoSaved(String localPath) {
                SharedPreferencesUtil.write(getApplicationContext(),
                        APP_START_IMAGE_REMOTE, imageUrl);
            }
        }).save(getApplicationContext(), imageUrl,
                MOCON_WELCOME_PICTURE_NAME, false);
    }

    private String getLocalWelcomePicturePath() {
        PhotoStoragePath storePath = new PhotoStoragePath();
        File folder = storePath.getStoragePath(EnterLoadingActivity.this);
        // File(folder, child) resolves the leading separator as a child of folder. The result is
        // "<storage folder>/mocon_welcome_picture.jpg".
        String fileName = File.separator + MOCON_WELCOME_PICTURE_NAME + ".jpg";
        File file = new File(folder, fileName);
        // Null, not an empty string, signals "no local picture". Every caller in this class checks
        // for null.
        if (!file.exists()) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
