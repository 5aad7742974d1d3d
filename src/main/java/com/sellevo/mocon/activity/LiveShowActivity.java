/*
 * Runs the broadcaster's side of a live show: it opens the camera preview, counts down from 3,
 * pushes the camera stream, and finally shows a summary page when the show ends. Unless the
 * launching intent carries the share-first flag, startup is a chain of callbacks: the cover upload
 * leads to createLiveRom, then to createChatRoom, which sets the room, stream and chat ids and
 * builds the stream object. That chain races the countdown, and whichever finishes later starts
 * streaming and calls goLive. During the show, a stream-status callback watches bitrate and fps
 * against server thresholds, and discountCallback runs a reconnect countdown after a disconnect.
 * Every way of ending passes through theShowEnd or finishLiveShowPage, and both stop streaming and
 * destroy the camera manager.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.qiniuStreaming.CameraPreviewFrameView;
import com.sellevo.mocon.activity.qiniuStreaming.StreamingBaseActivity;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.application.LiveCoverManager;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.application.BaseApplication;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.fragment.BarrageFragment;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.StreamModel;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.settings.AppSetting;
import com.sellevo.mocon.core.settings.UserGuideConfig;
import com.sellevo.mocon.ui.CountDownAnimation;
import com.sellevo.mocon.core.ui.ListSelectAlertLayout;
import com.sellevo.mocon.core.ui.LiveEndDialog;
import com.sellevo.mocon.core.ui.LiveInterruptDialog;
import com.sellevo.mocon.core.ui.PublishFinishLayout;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.sellevo.mocon.location.LocationService;
import com.sellevo.mocon.model.LiveRoom;
import com.sellevo.mocon.model.LocationInfo;
import com.sellevo.mocon.model.SearchTag;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.sellevo.mocon.settings.DeviceMatchSetting;
import com.sellevo.mocon.utils.VideoLiveConfig;
import com.huace.hclvprocess.EffectLib;
import com.huace.hclvprocess.RSBeauty;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.FrameCapturedCallback;
import com.pili.pldroid.streaming.StreamStatusCallback;
import com.pili.pldroid.streaming.StreamingPreviewCallback;
import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.SurfaceTextureCallback;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reacts to camera-manager session and state events, raw preview frames and the end of the
 * countdown animation.
 */
public class LiveShowActivity extends StreamingBaseActivity implements
		CameraStreamingManager.StreamingSessionListener, CameraStreamingManager.StreamingStateListener,
		StreamingPreviewCallback, CountDownAnimation.CountDownListener {

	private static final String TAG = "LiveShowActivity";

    // 默认开启前置摄像头镜像
    private boolean defaultMirror = true;

	/**
	 * Preference key that stores the front-camera mirror flag; it is read in initView and written
	 * whenever the mirror button is pressed.
	 */
	public static final String PREF_MIRROR = "liveMirror";

	/**
	 * Static so the finish page's back button can send the "PubFinish" broadcast; it is set in
	 * onCreate.
	 */
	private static LocalBroadcastManager mLbm;

	/**
	 * adjustBitrate lowers quality when the average of five fps samples is below 20, and raises it
	 * at 30 or more.
	 */
	private static final int LOW_FPS_THRESHOLD = 20;
	private static final int HIGH_FPS_THRESHOLD = 30;

	/**
	 * Intent extra keys written by launch and read back in onCreate on the path without the
	 * share-first flag.
	 */
	private static final String COVER_IMG_URL = "cover_img_url";
	private static final String LIVE_SHOW_TITLE = "live_show_title";
	private static final String LIVE_SHOW_TAG = "live_show_tag";
	private static final String SHOW_USER_ADDRESS = "show_user_address";

	/**
	 * Shown in the exit dialog in place of the viewer count when the stream-status callback ends
	 * the show for poor quality.
	 */
	private static final String TIPS_LOW_BITRATE = "网络不稳定";

	/** 直播流 */
	private StreamingProfile.Stream mLiveStreamObj = null;

	private AppGlobalSetting mAgs;

	private PublishFinishLayout mPublishFinishLayout;
	private LiveEndDialog mEndDialog;
	private LiveInterruptDialog mInterruptDialog;

	private BarrageFragment mLiveFragment;

	/** 开始倒计时动画 */
	private TextView mTvCountDown;
	private CountDownAnimation countDownAnimation;

	/**
	 * Guards goLive so that the go-live request is sent at most once per activity, even though
	 * both the countdown end and the chat-room setup can call it.
	 */
	private boolean mGoLive = false;

	private String mRoomId;
	private String mStreamId;
	private String mChatRoomId;
	private String mZbUserId;

	private String mLiveTitle;
	private String mCoverImgPath;

	// 摄像头选择
	private boolean isBackCamera = true;

	/**
	 * Chooses the startup path: true means the room, stream and chat ids arrive in the intent;
	 * false means the room is created here after the cover upload.
	 */
	private boolean needShareFirst = false;

	private boolean mIsTorchOn = false;

	private boolean isShowAddress = true;

	// 按钮相关
	private ImageView mBtnChatFlash;// 闪光

	private ImageView mBtnChatCamera;// 切换摄像头
	private ImageView mBtnMirror;// 镜像

	// chatting area button
	private ImageView mBtnChatPen;

	private UserProfile mCurrentUser;

	private ShareLayout mShareLayout;

	private ArrayList<SearchTag.Item> mTagList = new ArrayList<SearchTag.Item>();

	private CameraPreviewFrameView mPreview;
	private AspectFrameLayout mAspectfl;

	private TextView mStreamInfoTv;
	private CameraStreamingSetting mCameraSetting;
	private StreamingProfile mProfile;

	/**
	 * Thresholds from AppSetting, indexed as used in initStreamStatusCallback: [0] minutes window,
	 * [1] low-report count, [2] bitrate floor in bits/1024, [3] fps floor.
	 */
	private int[] mLiveThreshold;

	/** 记录当前码率波动 */
	private int mLowBitrateCount;
	/** 记录码率的起始波动时间 */
	private long mLowBitrateTime;

	/**
	 * Write position in mFpsArray; mIsFull becomes true only after all five slots have been
	 * written once.
	 */
	private int mCurFpsIndex;
	private boolean mIsFull;
	private int[] mFpsArray = new int[5];
	/**
	 * Ranges from 0 to 2; adjustBitrate moves it one step per adjustment and will not go below 0
	 * or above 2.
	 */
	private int mBitrateLevel = 2; // 初始码率等级

	/**
	 * Set by onCountDownEnd; createChatRoom reads it to decide whether it must start streaming
	 * itself because the countdown already finished.
	 */
	private boolean isCountDownEnd = false;

	private CheckBox mCheckBox;

	private RSBeauty mBeautyLib;
	private EffectLib mEffectLib;

	/**
	 * Shared by onPreviewFrame (raw-byte beauty) and the effect library's active flag, and
	 * reported in onPause.
	 */
	private boolean activeBeauty;

	/**
	 * Builds the intent for the create-room path (share-first forced to false), then finishes the
	 * calling activity so that Back does not return to it.
	 */
	public static void launch(Activity ac, String coverImgUrl,
			String liveTitle, boolean isAddress,
			ArrayList<SearchTag.Item> liveTagList) {
		Intent intent = new Intent(ac, LiveShowActivity.class);
		intent.putExtra(COVER_IMG_URL, coverImgUrl);
		intent.putExtra(LIVE_SHOW_TITLE, liveTitle);
		intent.putExtra(LIVE_SHOW_TAG, liveTagList);
		intent.putExtra(SHOW_USER_ADDRESS, isAddress);
		intent.putExtra(NEED_SHARE_FIRST, false);
		ac.startActivity(intent);
		ac.finish();
	}

	public static final String NEED_SHARE_FIRST = "need_share_first";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		/** 保持屏幕常亮 */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_live_show);
		setContentViewUpToTop();
		// 设置状态栏颜色
		setStatusBarTintResource(Color.TRANSPARENT);
		transparentBg();

		mBeautyLib = new RSBeauty(this);
		mEffectLib = new EffectLib(this);

		initView();

		mLbm = LocalBroadcastManager.getInstance(this);
		mAgs = new AppGlobalSetting(HuabanApplication.getInstance()
				.getApplicationContext());

		// The guide is shown when the global setting has no value stored for the anchor guide key.
		if (StringUtil.isNullOrEmpty(mAgs.getStringGlobalItem(
				UserGuideConfig.GUIDE_LIVING_KEY_ANCHOR, null))) {
			NewUserGuideActivity.showNewUserGuideActivity(this, 2);
		}

		mCurrentUser = LoginManager.getUser();
		mZbUserId = mCurrentUser.id;

		Intent intent = getIntent();
		// With share-first, the ids come straight from the intent and the stream object is built
		// from mJSONObject right away, so onCountDownEnd can push it without any network round
		// trip.
		needShareFirst = intent.getBooleanExtra(NEED_SHARE_FIRST, false);
		if (needShareFirst) {

			mStreamId = intent
					.getStringExtra(LiveInfoActivity.LIVE_STREAM_ID);
			mRoomId = intent.getStringExtra(LiveInfoActivity.LIVE_ROOM_ID);
			mChatRoomId = intent
					.getStringExtra(LiveInfoActivity.LIVE_CHAT_ROOM_ID);

			mLiveFragment.init(mStreamId, mRoomId, mChatRoomId, mZbUserId,
					false);

			mLiveStreamObj = new StreamingProfile.Stream(mJSONObject);

		} else {
			// 上传封面
			mCoverImgPath = intent
					.getStringExtra(COVER_IMG_URL);
			mLiveTitle = intent
					.getStringExtra(LIVE_SHOW_TITLE);
			isShowAddress = intent.getBooleanExtra(
					SHOW_USER_ADDRESS, true);
			mTagList = (ArrayList<SearchTag.Item>) intent
					.getSerializableExtra(LIVE_SHOW_TAG);

			// Starts the upload → createLiveRom → createChatRoom chain; the ids stay null until
			// createChatRoom succeeds.
			upLoadCoverImg();
		}

		// The avatar and nickname are filled in from the logged-in user only on the create-room
		// path.
		if (!needShareFirst) {
			CircleImageView headImage = mLiveFragment.mCivAvatar;
			TextView mNickName = mLiveFragment.mTvName;
			if (headImage != null) {
				headImage.setIsShowVip(mCurrentUser.vSign);
				Glide.with(this).load(mCurrentUser.avatar).asBitmap()
						.placeholder(R.drawable.default_head_60x60)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.centerCrop().animate(R.anim.fade_in_image).into(headImage);
			}
			if (mNickName != null) {
				mNickName.setText(mCurrentUser.getNickname());
			}
		}

		// Order matters: initStreamProfile creates mCameraStreamingManager, which
		// initStreamStatusCallback then registers a callback on; the countdown starts last, so
		// onCountDownEnd always finds the manager prepared.
		initStreamProfile();

        initStreamStatusCallback();

        initCountDownAnimation();
        startCountDownAnimation();
	}

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Drops every pending message and runnable on mHandler, including a camera switch that was
        // posted 100 ms earlier but has not yet run.
        mHandler.removeCallbacksAndMessages(null);

        HashMap<String, String> map1 = new HashMap<>();
        HashMap<String, String> map2 = new HashMap<>();

        // Reports the beauty state and the camera facing as they stand when the page is paused.
        if (activeBeauty) map1.put("activeBeauty", "开启美颜");
        else map1.put("activeBeauty", "关闭美颜");
        
        MobclickAgent.onEvent(this, AnalysisConstant.EVENT_LIVE_IS_BEAUTY_ON_CLOSE, map1);

        if (isBackCamera) map2.put("isBackCamera", "后置镜头");
        else map2.put("isBackCamera", "前置镜头");

        MobclickAgent.onEvent(this, AnalysisConstant.EVENT_LIVE_CAMERA_ON_CLOSE, map2);

        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onBackPressed() {
        exit(null);
    }

    /**
     * Only updates the flash icon; posting it to the UI thread lets turnOnFlash call this from the
     * background thread started by the flash button.
     */
    private void setTorchStatus(final boolean flashOn) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int iconRes = R.drawable.chat_flash_off;
                if (flashOn) {
                    iconRes = R.drawable.chat_flash_on;
                }
                mBtnChatFlash.setImageResource(iconRes);
            }
        });
    }

    @Override
    public void onStateChanged(int state, Object extra) {

        // State 7 carries an Integer camera id in extra, and state 8 carries a Boolean
        // torch-support flag.
        super.onStateChanged(state, extra);

        switch (state) {

            case 7:
                if (extra != null) {
                    Log.i(TAG, "current camera id:" + (Integer) extra);
                }
                Log.i(TAG, "camera switched");
                break;

            // Enables the flash button with its off icon when the torch is supported; otherwise it
            // disables the button and shows the disabled icon. Without a break, this case
            // continues into case 5.
            case 8:
                if (extra != null) {
                    final boolean isSupportedTorch = (Boolean) extra;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSupportedTorch) {
                                mBtnChatFlash.setEnabled(true);
                                mBtnChatFlash.setImageResource(R.drawable.chat_flash_off);
                            } else {
                                mBtnChatFlash.setEnabled(false);
                                mBtnChatFlash.setImageResource(R.drawable.chat_flash_disable);
                            }
                        }
                    });
                }

            case 5:
                HBLog.e("qzw", "CameraStreamingManagerDisconnect");
                break;
        }
    }

    @Override
    public boolean onStateHandled(int state, Object extra) {

        super.onStateHandled(state, extra);

        return false;
    }

    @Override
    protected void startPushStreamCallback() {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

	/**
	 * Hands each raw preview buffer to the beauty library while beauty is active, and returns
	 * whether it did so.
	 */
	@Override
	public boolean onPreviewFrame(byte[] data, int width, int height) {

        boolean ifProcessed = false;

        if (activeBeauty) {
            /** 这里把摄像头的数据给美颜库渲染 */
            ifProcessed = true;
            mBeautyLib.process(data, width, height);
        }

		return ifProcessed;
	}

	private void initStreamProfile() {

		mAspectfl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);

		mAspectfl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);

		mPreview = (CameraPreviewFrameView) findViewById(
				R.id.cameraPreview_surfaceView);

		// The back-camera preference defaults to false, so the first run opens the front camera;
		// the camera button keeps this value up to date.
		isBackCamera = mAgs.getBooleanGlobalItem(
				"back_camera", false);

		final boolean isSWCode;

		VideoLiveConfig config = VideoLiveConfig.getInstance();

		// Hardware encoding is used when VideoLiveConfig reports support; otherwise software
		// encoding is used, and extra focus settings are applied below.
		if (config.mHWEncodeSupport) {
			isSWCode = false;
			encodingType = CameraStreamingManager.EncodingType.HW_VIDEO_WITH_HW_AUDIO_CODEC;
		} else {
			isSWCode = true;
			encodingType = CameraStreamingManager.EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC;
		}

		StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(config.mVideoProfile, config.mAudioProfile);

		mProfile = new StreamingProfile();
		mProfile.setFpsControllerEnable(true);
		mProfile.setAVProfile(avProfile).setEncodingSizeLevel(config.mEncodingLevel)
				.setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
				.setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3));

		// Requests a 368x640 portrait encoding size on top of the encoding level from
		// VideoLiveConfig.
		mProfile.setPreferredVideoEncodingSize(368, 640);

		mCameraSetting = new CameraStreamingSetting();

		// The back camera is set first and replaced by the front camera below when isBackCamera is
		// false; the mirror flag here comes from the field's initial value.
		mCameraSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
				.setContinuousFocusModeEnabled(true)
                .setFrontCameraMirror(defaultMirror)
				.setCameraPrvSizeLevel(
						CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
				.setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);

		if (isSWCode) {
				mCameraSetting
					.setRecordingHint(false)
					.setResetTouchFocusDelayInMs(3000)
					.setFocusMode("continuous-picture");
		}

		// turnOnFlash toggles, so if the torch were on it would be switched off here before the
		// front camera is selected.
		if (!isBackCamera) {
			// 使用前置摄像头
			if (mIsTorchOn) {
				// 前置摄像头不能开启闪关灯
				turnOnFlash();
			}
			mCameraSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
			MobclickAgent.onEvent(this, AnalysisConstant.EVENT_PUBLISH_LIVE_FRONT_CAMERA);
		} else {
			MobclickAgent.onEvent(this, AnalysisConstant.EVENT_PUBLISH_LIVE_BACK_CAMERA);
		}

		// The manager must be prepared with both the camera setting and the profile before the
		// listeners and the texture callback are attached.
		mCameraStreamingManager = new CameraStreamingManager(this, mAspectfl
						, mPreview, encodingType);
		mCameraStreamingManager.prepare(mCameraSetting, mProfile);

		mCameraStreamingManager.setStreamingStateListener(this);
		mCameraStreamingManager.setStreamingPreviewCallback(this);
		mCameraStreamingManager.setStreamingSessionListener(this);
		mCameraStreamingManager.setNativeLoggingEnabled(false);

        // Ties the effect library's life cycle to the preview surface: it is initialised on
        // create, resized on change, released on destroy, and asked to render each camera texture.
        mCameraStreamingManager.setSurfaceTextureCallback(new SurfaceTextureCallback() {

            @Override
            public void onSurfaceCreated() {
                mEffectLib.init();
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
                mEffectLib.setSurfaceWH(width, height);
            }

            @Override
            public void onSurfaceDestroyed() {
                mEffectLib.release();
            }

            @Override
            public int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix) {
                return mEffectLib.renderTexture(texId, texWidth, texHeight);
            }
        });
	}

    private void initStreamStatusCallback() {
        // When the threshold array is null, the callback returns at once and quality is never
        // checked.
        mLiveThreshold = AppSetting.getInstance().getBitrateThreshold();
        mStreamInfoTv = (TextView) findViewById(R.id.streamingInfoTv);
        mStreamInfoTv.setVisibility(View.VISIBLE);
        mCameraStreamingManager.setStreamStatusCallback(new StreamStatusCallback() {
            @Override
            public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {

                if (mLiveThreshold == null)
                    return;

                // 码率阈值
                if (streamStatus.totalAVBitrate / 1024 < mLiveThreshold[2]
                        || streamStatus.videoFps < mLiveThreshold[3]) {

                    // A report counts as low when bitrate/1024 is below [2] or fps is below [3];
                    // the first low report stamps the start time. Good reports do not clear the
                    // count.
                    if (mLowBitrateCount == 0)
                        mLowBitrateTime = System.currentTimeMillis();

                    mLowBitrateCount++;

                }

                // 次数阈值
                if (mLowBitrateCount >= mLiveThreshold[1]) {

                    // 时间阈值 系统分钟
                    int curBiterateTime = (int) ((System.currentTimeMillis() - mLowBitrateTime) / 1000 / 60);
                    // Example with thresholds {2, 10, 100, 15}: the tenth low report at 1 min 50 s
                    // gives 110000/1000/60 = 1 < 2, so the exit dialog opens; at 2 min 5 s it
                    // gives 2, so nothing is shown. In both cases the counters reset.
                    if (curBiterateTime < mLiveThreshold[0]) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                exit(TIPS_LOW_BITRATE);
                            }
                        });
                    }

                    // 都重置
                    mLowBitrateCount = 0;
                    mLowBitrateTime = 0l;
                }
            }
        });
    }

	/**
	 * Keeps a five-sample fps ring. Calls 1 to 5 only fill it; call 6 marks it full, overwrites
	 * slot 0 and averages. Example: samples 18, 19, 20, 17, 16 average 18 < 20, so the level goes
	 * from 2 to 1, quality is reduced by one step, and the ring is cleared so the next change
	 * needs five fresh samples.
	 */
	private void adjustBitrate(int curFps) {

		if (mCurFpsIndex >= mFpsArray.length) {
			mIsFull = true;
			mCurFpsIndex = 0;
		}

		mFpsArray[mCurFpsIndex] = curFps;

		mCurFpsIndex++;

		if (!mIsFull) {
			return;
		}

		if (mProfile == null || mCameraStreamingManager == null) {
			return;
		}

		int totalFps = 0;
		for (int fps : mFpsArray) {
			totalFps += fps;
		}

		// Integer division: the average is truncated, and an average of 0 leaves the profile
		// unchanged.
		int averageFps = totalFps / mFpsArray.length;

		if (averageFps == 0) {
			return;
		}

		if (averageFps < LOW_FPS_THRESHOLD) {
			if (mBitrateLevel <= 0) {

			} else {
				mBitrateLevel--;
				HBLog.w(TAG, "adjustBitrate reduceVideoQuality averageFps:"
						+ averageFps);
				mProfile.reduceVideoQuality(1);
				mCameraStreamingManager.setStreamingProfile(mProfile);

				mIsFull = false;
				mCurFpsIndex = 0;
				mFpsArray = new int[5];

			}
		} else if (averageFps >= HIGH_FPS_THRESHOLD
				&& mBitrateLevel < 2) {
			mBitrateLevel++;

			HBLog.w(TAG, "adjustBitrate improveVideoQuality averageFps:"
					+ averageFps);
			mProfile.improveVideoQuality(1);
			mCameraStreamingManager.setStreamingProfile(mProfile);

			mIsFull = false;
			mCurFpsIndex = 0;
			mFpsArray = new int[5];
		}
	}

	/**
	 * Wires the on-screen controls. The dialogs and the fragment are created here before onCreate
	 * reads mLiveFragment's views.
	 */
	private void initView() {

		mPublishFinishLayout = new PublishFinishLayout(this);

		mEndDialog = new LiveEndDialog(this);
		mInterruptDialog = new LiveInterruptDialog(this);

		// 直播fragment
		mLiveFragment = (BarrageFragment) getSupportFragmentManager()
				.findFragmentById(R.id.live_fragment);

		mLiveFragment.setLiveListener(new BarrageFragment.LiveListener() {

			@Override
			public void close() {
				onBackPressed();
			}

			@Override
			public void forbidden() {
				theShowEnd();
			}
		});

		mTvCountDown = (TextView) findViewById(R.id.tv_countDown);

		findViewById(R.id.room_money_text).setVisibility(View.VISIBLE);
		findViewById(R.id.gift_image).setVisibility(View.GONE);
		findViewById(R.id.btn_show_share).setVisibility(View.GONE);

		// 美颜
        mBtnChatPen = (ImageView) findViewById(R.id.chat_pen);

        // Beauty starts out on whenever the device allows it; each tap on the pen button flips
        // both the flag and the effect library, swaps the icon and shows a toast.
        if (allowBeauty()) {
            activeBeauty = true;
            MobclickAgent.onEvent(this, AnalysisConstant.EVENT_PUBLISH_BEAUTY_ON);
            mEffectLib.setActive(activeBeauty);
            mBtnChatPen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    activeBeauty = !activeBeauty;
                    mEffectLib.setActive(activeBeauty);
                    if (activeBeauty) {
                        MobclickAgent.onEvent(LiveShowActivity.this, AnalysisConstant.EVENT_PUBLISH_BEAUTY_ON);
                        mBtnChatPen.setImageResource(R.drawable.chat_pen_on);
                    } else {
                        MobclickAgent.onEvent(LiveShowActivity.this, AnalysisConstant.EVENT_PUBLISH_BEAUTY_CLOSE);
                        mBtnChatPen.setImageResource(R.drawable.chat_pen_off);
                    }
                    ToastUtil.showMessage(LiveShowActivity.this, activeBeauty ? "美颜已开启" : "美颜已关闭");
                }

            });
            mBtnChatPen.setImageResource(R.drawable.chat_pen_on);
        }
        else {
            mBtnChatPen.setVisibility(View.GONE);
        }

		// 摄像头切换
		mBtnChatCamera = (ImageView) findViewById(R.id.chat_camera);
		mBtnChatCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The switch runs 100 ms later on mHandler: an active torch is toggled off first,
				// then the camera is swapped and the new facing is saved under "back_camera".
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mIsTorchOn) {
							turnOnFlash();
						}
						mCameraStreamingManager.switchCamera();
						// 保存选择
						if (isBackCamera) {
							isBackCamera = false;
							MobclickAgent.onEvent(LiveShowActivity.this, AnalysisConstant.EVENT_PUBLISH_LIVE_FRONT_CAMERA);
							mAgs.setBooleanGlobalItem(
									"back_camera", false);
						} else {
							isBackCamera = true;
							MobclickAgent.onEvent(LiveShowActivity.this, AnalysisConstant.EVENT_PUBLISH_LIVE_BACK_CAMERA);
							mAgs.setBooleanGlobalItem(
									"back_camera", true);
						}
						mHandler.removeCallbacks(this);
					}
				}, 100);
			}
		});

		// 开启闪光灯
		mBtnChatFlash = (ImageView) findViewById(R.id.chat_flash);
		// Toggling the torch runs on a new thread; setTorchStatus then moves the icon update back
		// onto the UI thread.
		if (mBtnChatFlash != null) {
			mBtnChatFlash.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							turnOnFlash();
						}
					}).start();
				}
			});
		}

		mBtnMirror = (ImageView) findViewById(R.id.mirror_switch);

		mCheckBox = (CheckBox) findViewById(R.id.is_show_checkbox);
		mCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mBtnChatCamera.setVisibility(View.VISIBLE);
							if (allowBeauty()) {
								mBtnChatPen.setVisibility(View.VISIBLE);
							}
							mBtnChatFlash.setVisibility(View.VISIBLE);
							mBtnMirror.setVisibility(View.VISIBLE);
						} else {
							mBtnChatCamera.setVisibility(View.GONE);
							mBtnChatPen.setVisibility(View.GONE);
							mBtnChatFlash.setVisibility(View.GONE);
							mBtnMirror.setVisibility(View.GONE);
						}

					}
				});

		// The stored mirror flag defaults to true; the icon and the toast are both chosen from the
		// flag's new value.
		defaultMirror = new AppGlobalSetting(BaseApplication.getInstance()).getBooleanGlobalItem(PREF_MIRROR, true);
		mBtnMirror.setImageResource(defaultMirror ? R.drawable.ic_mirror_off : R.drawable.ic_mirror_on);
		mBtnMirror.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The manager is paused before the front-camera mirror setting changes and resumed
				// afterwards, and the new flag is persisted under PREF_MIRROR.
				if (mCameraStreamingManager != null) {
					mCameraStreamingManager.pause();
					defaultMirror = !defaultMirror;
					mCameraSetting.setFrontCameraMirror(defaultMirror);
					mCameraStreamingManager.resume();
					new AppGlobalSetting(BaseApplication.getInstance())
							.setBooleanGlobalItem(
									PREF_MIRROR, defaultMirror);
					Toast.makeText(
							getApplicationContext(),
							defaultMirror ? R.string.tips_mirror_off
									: R.string.tips_mirror_on,
							Toast.LENGTH_SHORT).show();
				}
                mBtnMirror.setImageResource(defaultMirror ? R.drawable.ic_mirror_off : R.drawable.ic_mirror_on);

			}
		});

	}

	/** 停止直播断开连接倒计时 */
	private void interruptDiscountThread() {
		timehandler.removeCallbacks(discountRunnable);
		mInterruptDialog.close();
		haveShow = false;
		// Resets the countdown to 30 seconds; the field's first value is 20, so only the first
		// interruption counts down from 20.
		lastTime = 30;
	}

	/**
	 * Shared by discountRunnable, interruptDiscountThread and discountCallback: lastTime is the
	 * seconds left, and haveShow records that the dialog's close listener has been attached.
	 */
	int lastTime = 20;

	boolean haveShow = false;

	boolean isExit = false;

	Handler timehandler = new Handler();
	/**
	 * Ticks once per second while the stream is interrupted. On status 4 or 5 it tries to
	 * reconnect; on status 3 it stops the countdown; when lastTime reaches 0 it ends the show. The
	 * dialog text is refreshed on every tick once haveShow is set.
	 */
	Runnable discountRunnable = new Runnable() {
		@Override
		public void run() {
			if (lastTime > 0) {
				lastTime--;
				HBLog.d("onStateChanged state--live:", getStreamStatus() + "");
				if (getStreamStatus() == 4 || getStreamStatus() == 5) {
					if (!haveShow) {
						haveShow = true;
						mInterruptDialog.setCloseListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								theShowEnd();
							}
						});
					}
					HBLog.d("onStateChanged state--live:", "reconnecting....");
					startStreaming();
					// goLive does nothing here once mGoLive is already true, so a reconnect only
					// restarts the push itself.
					goLive();
				}
				if (haveShow) {
					mInterruptDialog.setContent(lastTime + "秒后自动结束直播");
				}
				if (getStreamStatus() == 3) {
					interruptDiscountThread();
				} else {
					timehandler.postDelayed(discountRunnable, 1000);
				}
			} else {
				interruptDiscountThread();
				theShowEnd();
			}
		}
	};

	@Override
	protected void discountCallback() {
		// Asks the server for the room's close reason: results 2 or 3 end the show at once, while
		// any other result or a network error opens the interrupt dialog and starts the countdown
		// one second later.
		if (!isExit) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ApiClientHelper.getApi(
							ApiSetting.closeReason(mRoomId),
							new TypeToken<Integer>() {
							},
							new Response.Listener<ApiResult<Integer>>() {

								@Override
								public void onResponse(
										ApiResult<Integer> integerApiResult) {
									if (integerApiResult.getResult() != null && (integerApiResult.getResult() == 2
											|| integerApiResult.getResult() == 3)) {
										theShowEnd();
									} else {
										if (!isFinishing()) {
											mInterruptDialog.show();
											timehandler.postDelayed(
													discountRunnable, 1000);
										}
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(
										VolleyError volleyError) {
									if (!isFinishing()) {
										mInterruptDialog.show();
										timehandler.postDelayed(
												discountRunnable, 1000);
									}
								}
							}, null);
				}
			});
		}
	}

	@Override
	protected void pushStreamCallback() {
    }

	boolean isExiting;

	/**
	 * isExiting stops repeated back presses or quality alarms from stacking dialogs. "Continue"
	 * clears it, and closing the dialog ends the show.
	 */
	private void exit(String content) {
		if (!isExiting) {
			isExiting = true;
			if (mEndDialog.isShowing()) {
				mEndDialog.dismiss();
			}
			if (!isFinishing()) {
				mEndDialog.show();
			}
			mEndDialog.setCancelable(false);
			// With no message, the dialog shows the current viewer count taken from the fragment's
			// counter text.
			if (TextUtils.isEmpty(content)) {
				mEndDialog.setContent("当前有" + mLiveFragment.mTvCount.getText() + "观看,");
			} else {
				mEndDialog.setContent(content);
			}

			mEndDialog.setCloseListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEndDialog.close();
					theShowEnd();
				}
			});
			mEndDialog.setGoOnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEndDialog.close();
					isExiting = false;
				}
			});

		}
	}

	@Override
	protected void onRestart() {

		super.onRestart();

		// On return to the page, any non-zero close reason shows the finish page; a null result
		// fails the instanceof test and is ignored.
		ApiClientHelper.getApi(ApiSetting.closeReason(mRoomId),
				new TypeToken<Integer>() {
				}, new Response.Listener<ApiResult<Integer>>() {

					@Override
					public void onResponse(ApiResult<Integer> integerApiResult) {

						if (integerApiResult.getResult() instanceof Integer
								&& integerApiResult.getResult() != 0) {
							showPubFinish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				}, null);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Cancels requests tagged with this activity (room creation, chat room, go-live) and the
		// named tags used by showPubFinish and liveDisable.
		ApiClientHelper.dequeue(this);
		ApiClientHelper.dequeue("pubfinish");
		ApiClientHelper.dequeue("getdetail");
		ApiClientHelper.dequeue("liveDisable");

		timehandler.removeCallbacks(discountRunnable);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

	/**
	 * Notifies the server that the stream is disabled; both the response and any error are
	 * ignored. It is tagged so that onDestroy can cancel it.
	 */
	private void liveDisable() {
		ApiClientHelper.getApi(ApiSetting.liveDisable(mStreamId),
				new TypeToken<Boolean>() {
				}, new Response.Listener<ApiResult<Boolean>>() {

					@Override
					public void onResponse(ApiResult<Boolean> stringApiResult) {

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				}, "liveDisable");
	}

	/**
	 * The normal ending: it tells the server the stream is disabled, then stops streaming and
	 * shows the summary through showPubFinish.
	 */
	private void theShowEnd() {

		liveDisable();

		showPubFinish();
	}

	/**
	 * Used when setup fails: it stops and destroys the streaming manager and closes the page
	 * without showing a summary.
	 */
	private void finishLiveShowPage() {

		stopStreaming();
		mCameraStreamingManager.destroy();
		finish();
	}

	/**
	 * Streaming is stopped and the manager destroyed before the summary request, so the camera is
	 * released whatever the response is.
	 */
	private void showPubFinish() {


		ActivityLoading.showLoading(this, R.layout.activity_loading_simple);

		stopStreaming();

		mCameraStreamingManager.destroy();

		String url = ApiSetting.getLiveRoom(mRoomId);
		ApiClientHelper.getApi(url, new TypeToken<StreamModel>() {
		}, new Response.Listener<ApiResult<StreamModel>>() {

			@Override
			public void onResponse(final ApiResult<StreamModel> result) {
				ActivityLoading.dismiss(LiveShowActivity.this);
				// A failed result finishes the page with a toast, unless the page is already
				// finishing.
				if (!result.success || isFinishing()) {

					if (!isFinishing()) {
						ToastUtil.displayShortToastMsg(LiveShowActivity.this,
								"直播结束");
						finish();
					}
					return;
				}
				if (result.getResult() != null) {

					final StreamModel model = result.getResult();
					mPublishFinishLayout.show();
					mPublishFinishLayout.setCancelable(false);

					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

					// The live seconds are turned into a Date, shifted by a fixed offset and
					// formatted as HH:mm:ss. The same shifted Date drives the check below, which
					// shows the share area only when the hour, minute and second fields read back
					// as 0, 0 and at most 29.
					if (model.liveSecond > 0) {

						// 将直播秒数转换为时分秒
						String sDateTime = sdf.format(new Date(model.liveSecond
								* 1000l - 28800000));

						mPublishFinishLayout.setTime(sDateTime);

						Calendar cal = Calendar.getInstance();
						cal.setTime(new Date(model.liveSecond * 1000l
								- 28800000));
						boolean isVisible = cal.get(Calendar.SECOND) > 29
								|| cal.get(Calendar.MINUTE) > 0
								|| cal.get(Calendar.HOUR) > 0;
						mPublishFinishLayout.setShareLayoutVisible(!isVisible);
					}

					// An empty popularity value is shown as "0".
					if (!StringUtil.isNullOrEmpty(model.popularity))
						mPublishFinishLayout.setClicknum(model.popularity);
					else
						mPublishFinishLayout.setClicknum("0");

					mPublishFinishLayout.setmoney(model.income + "");
					mPublishFinishLayout.setSeenum(model.hotIndex + "");
					mPublishFinishLayout.setShareTargetInfo(model.trendId,
							model.title);
					mPublishFinishLayout.setViewHolderShare(
							new View.OnClickListener() {

								@Override
								public void onClick(View view) {

									mShareLayout = ShareLayout.show(
											LiveShowActivity.this,
											new ShareLayout.ShareCallBack() {

												@Override
												public void share(int position) {

													ShareObj shareObj = new ShareObj();
													shareObj.setShareStyle(1);
													shareObj.setShareId(model.trendId);
													shareObj.setShareTitle(model.title);
													shareObj.setShareDesc(model.title);
													SocialUtils.share(
															LiveShowActivity.this,
															position, shareObj);
												}
											});
									mShareLayout.setBackgroundColor(getResources().getColor(R.color.no_bg));
									mShareLayout.alertLayout.setCancelBtBackgroundColor(getResources().getColor(R.color.no_bg));
								}
							});
					// Going back sends the local "PubFinish" broadcast, finishes the publish page,
					// and then finishes this page.
					mPublishFinishLayout
							.setViewHolderGoBack(new View.OnClickListener() {

								@Override
								public void onClick(View view) {

									mPublishFinishLayout.close();
									Intent i = new Intent(
											"PubFinish");
									i.putExtra(
											"BROADCAST_PUBFINISH",
											"BROADCAST_PUBFINISH");
									mLbm.sendBroadcast(i);

									BaseActivity
											.finishActivity(PublishPageActivity.class);
									LiveShowActivity.this.finish();
								}
							});

				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ActivityLoading.dismiss(LiveShowActivity.this);
				ToastUtil.displayShortToastMsg(LiveShowActivity.this,
						"网络不给力，直播结束");
				finish();
			}
		}, "pubfinish");
	}

	/** 开启关闭闪光灯 */
	private void turnOnFlash() {
		// Flips the torch each time it is called; callers that only want it off call this method
		// only while mIsTorchOn is true.
		if (!mIsTorchOn) {
			mIsTorchOn = true;
			mCameraStreamingManager.turnLightOn();
		} else {
			mIsTorchOn = false;
			mCameraStreamingManager.turnLightOff();
		}
		setTorchStatus(mIsTorchOn);
	}

	/** 设备是否支持并允许开启美颜 */
	private boolean allowBeauty() {
		// Beauty needs both VideoLiveConfig support and the per-device match setting.
		return VideoLiveConfig.getInstance().mBeautyModeSupport && DeviceMatchSetting.getsInstance(this).activeBeauty();
	}

	/**
	 * With a cover path, room creation waits for the upload and a failed upload closes the page;
	 * without a path, the room is created at once with no cover.
	 */
	private void upLoadCoverImg() {
		if (!StringUtil.isNullOrEmpty(mCoverImgPath)) {
			LiveCoverManager coverManager = new LiveCoverManager(this);
			coverManager
					.setListener(new LiveCoverManager.OnCoverUploadListener() {
						@Override
						public void onUploadSuccess(String url, int w, int h) {
							String coverUrl = url;
							createLiveRom(coverUrl, w, h);
						}

						@Override
						public void onUploadFail() {
							finishLiveShowPage();
						}
					});
			// 进行封面上传服务器
			coverManager.uploadCover(mCoverImgPath);
		} else {
			createLiveRom(null, 0, 0);
		}

	}

	/**
	 * Builds the publish request: title; cover URL and size only when a URL exists; address,
	 * province and city (empty strings when missing) only when the address is shown; latitude and
	 * longitude whenever a location result exists; and the tag ids as a JSON array.
	 */
	private void createLiveRom(final String imgUrl, int w, int h) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("title", mLiveTitle);
		if (!TextUtils.isEmpty(imgUrl)) {
			params.put("coverImg", imgUrl);
			params.put("coverImgWidth", String.valueOf(w));
			params.put("coverImgHeight", String.valueOf(h));
		}
		LocationInfo locInfo = LocationService.getInstance()
				.getLocationResult();
		if (locInfo != null) {

			if (isShowAddress) {
				params.put("address", TextUtils.isEmpty(locInfo.getAddr()) ? ""
						: locInfo.getAddr());
				params.put("province",
						TextUtils.isEmpty(locInfo.getProvince()) ? ""
								: locInfo.getProvince());
				params.put("city",
						TextUtils.isEmpty(locInfo.getCity()) ? "" : locInfo
								.getCity());
			}

			params.put("latitude", String.valueOf(locInfo.getLatitude()));
			params.put("longitude", String.valueOf(locInfo.getLongitude()));
		}

		ArrayList<String> tagIdList = new ArrayList<String>();
		for (SearchTag.Item item : mTagList) {
			tagIdList.add(item.getId());
		}

		JSONObject pObject = new JSONObject(params);
		org.json.JSONArray jsonArray = new org.json.JSONArray();
		for (String tag : tagIdList) {
			jsonArray.put(tag);
		}
		try {
			pObject.put("tags", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiClientHelper.postApi(ApiSetting.publishLive(),
				new TypeToken<LiveRoom>() {
				}, pObject,
				new Response.Listener<ApiResult<LiveRoom>>() {

					@Override
					public void onResponse(ApiResult<LiveRoom> apiResult) {
						// A rejected publish shows the server message and closes the page; on
						// success the chat room is created next.
						if (!apiResult.success) {
							ToastUtil.displayLongToastMsg(LiveShowActivity.this,
									apiResult.getMsg());

							finishLiveShowPage();

						} else {
							LiveRoom liveRoom = apiResult.getResult();
							createChatRoom(liveRoom);
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {

						ToastUtil.displayShortToastMsg(LiveShowActivity.this,
								"网络不给力");
						finishLiveShowPage();
					}

				}, LiveShowActivity.this);
	}

	/**
	 * The final setup step: it stores the stream, room and chat ids, initialises the fragment, and
	 * parses the stream JSON. Any failure, including a JSON error, closes the page.
	 */
	private void createChatRoom(final LiveRoom liveRoom) {

		ApiClientHelper
				.getApi(
						ApiSetting.createChatroom("0", liveRoom.roomId),
						new TypeToken<String>() {
						},
						new Response.Listener<ApiResult<String>>() {

							@Override
							public void onResponse(
									ApiResult<String> stringApiResult) {

								if (!stringApiResult.success) {

									finishLiveShowPage();

								} else {
									liveRoom.chatRoomId = stringApiResult
											.getResult();
									mStreamId = liveRoom.getStreamInfo().id;
									mChatRoomId = stringApiResult.getResult();
									mRoomId = liveRoom.roomId;
									mLiveFragment.init(mStreamId, mRoomId,
											mChatRoomId, mZbUserId, false);

									// Example of the race: if the countdown ended first,
									// onCountDownEnd ran while mRoomId was still null, so goLive
									// did nothing; this block then sets the stream, starts the
									// push and calls goLive.
									try {
										mJSONObject = new JSONObject(
												liveRoom.streamJSON);
										mLiveStreamObj = new StreamingProfile.Stream(
												mJSONObject);

										// 倒计时已结束则开始推流
										if (isCountDownEnd) {

											mProfile.setStream(mLiveStreamObj);
											mCameraStreamingManager
													.setStreamingProfile(mProfile);
											startStreaming();

											// 请求goLive接口
											goLive();
										}

									} catch (JSONException e) {
										e.printStackTrace();

										finishLiveShowPage();

									}

								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {

								ToastUtil.displayShortToastMsg(
										LiveShowActivity.this, "网络不给力");
								finishLiveShowPage();
							}

						}, LiveShowActivity.this);
	}


	private void initCountDownAnimation() {

		// The countdown text view is driven from 3 down, and this activity receives
		// onCountDownEnd.
		countDownAnimation = new CountDownAnimation(mTvCountDown, 3);

		countDownAnimation.setCountDownListener(this);
	}

	/**
	 * 开始倒计时动画
	*/
	private void startCountDownAnimation() {

		 // Each number shrinks to nothing about its centre while fading out; the two animations
		 // play together.
		 Animation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
		 Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		 Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		 AnimationSet animationSet = new AnimationSet(false);
		 animationSet.addAnimation(scaleAnim);
		 animationSet.addAnimation(alphaAnim);
		
		 countDownAnimation.setAnimation(animationSet);
	
		 countDownAnimation.setStartCount(3);

		 isCountDownEnd = false;

		 countDownAnimation.start();

	}

	/**
	 * 倒计时完成之后
	**/
	@Override
	public void onCountDownEnd(CountDownAnimation animation) {

		// With share-first, the stream always comes from the intent data; otherwise it is set only
		// if createChatRoom has already built it.
		isCountDownEnd = true;

        if (needShareFirst) {
            mProfile.setStream(mLiveStreamObj);
            mCameraStreamingManager.setStreamingProfile(mProfile);
        } else if (mLiveStreamObj != null) {

                mProfile.setStream(mLiveStreamObj);
                mCameraStreamingManager.setStreamingProfile(mProfile);
            }

			// Streaming is started and goLive is called whether or not a stream was set; goLive
			// still needs a non-null mRoomId.
			startStreaming();
			// 请求goLive接口
			goLive();

			// Asks the fragment to load the anchor and room info once the countdown ends.
			mLiveFragment.reqZbUser();
			mLiveFragment.reqRoomInfo();
	}

	/**
	 * Writes the bitmap to external storage only when it is mounted, recycles it, and posts a
	 * toast with the saved path to the UI thread.
	 */
	private void saveToSDCard(String fileName, Bitmap bmp) throws IOException {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File file = new File(Environment.getExternalStorageDirectory(),
					fileName);

			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(file));
				bmp.compress(Bitmap.CompressFormat.PNG, 60, bos);

				if (!bmp.isRecycled()) {
					bmp.recycle();
				}

			} finally {
				if (bos != null)
					bos.close();
			}

			final String info = "Save frame to:"
					+ Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/" + fileName;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						ToastUtil
								.displayLongToastMsg(LiveShowActivity.this, info);
					} catch (Exception e) {

					}
				}
			});
		}
	}

	/**
	 * Captures a 272x480 frame from the stream and saves it on a new thread under a name stamped
	 * with the current time in milliseconds.
	 */
	private class ScreenShooter implements Runnable {

		@Override
		public void run() {
			final String fileName = "PLStreaming_"
					+ System.currentTimeMillis() + ".jpg";

			mCameraStreamingManager.captureFrame(272, 480,
					new FrameCapturedCallback() {
						private Bitmap bitmap;

						@Override
						public void onFrameCaptured(Bitmap bmp) {
							// A null capture is dropped without saving.
							if (bmp == null) {
								return;
							}
							bitmap = bmp;
							new Thread(new Runnable() {
								@Override
								public void run() {

									try {
										saveToSDCard(fileName, bitmap);
									} catch (IOException e) {
										e.printStackTrace();
									} finally {
										// The bitmap may already have been recycled by
										// saveToSDCard; this check recycles it only if it was not.
										if (bitmap != null
												&& !bitmap.isRecycled()) {
											bitmap.recycle();
											bitmap = null;
										}
									}
								}
							}).start();
						}
					});

		}

	}

	/**
	 * 开始进行直播
	 */
	private void goLive() {

		// Sends the go-live request only once and only after a room id exists; a rejected response
		// shows the server message, and a network error shows a toast and closes any open list
		// dialog.
		if (true != mGoLive && mRoomId != null) {

			mGoLive = true;

			ApiClientHelper.getApi(ApiSetting.goLive(mRoomId),
					new TypeToken<Object>() {
					},

					new Response.Listener<ApiResult<Object>>() {
						@Override
						public void onResponse(ApiResult<Object> result) {
							if (!result.success) {
								ToastUtil.displayLongToastMsg(LiveShowActivity.this,
										result.getMsg());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.displayShortToastMsg(LiveShowActivity.this,
									"网络不给力");
							ListSelectAlertLayout.close();
						}
					}, LiveShowActivity.this);
		}
	}
}
