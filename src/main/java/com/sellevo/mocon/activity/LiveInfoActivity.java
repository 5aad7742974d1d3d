/*
 * Collects the settings for a new live broadcast (title, cover image, up to three tags, a location
 * toggle and share channels) and then starts it. When the user taps start, start() either hands
 * the raw form straight to LiveShowActivity when no share channel is selected, or creates the room
 * first. Creating the room means uploading the cover if there is one, then createLiveRom posts the
 * room, createChatRoom adds a chat room, and share() sends the room to each selected channel one
 * at a time through shareNext before startPublish opens the broadcast screen. The form's state
 * lives in shared fields: tagList is drawn into three slots through tagMap and tagIndexMap,
 * shareMap's icon selection states are the chosen channels, coverPath holds the local cover, and
 * liveRoom is set by the create response and read by share() and startPublish. onActivityResult
 * feeds in cover and tag picks and forwards every other result to the share SDK.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.application.LiveCoverManager;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.APICode;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SharedPreferencesUtil;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.sellevo.mocon.database.cache.model.Cache;
import com.sellevo.mocon.location.LocationListener;
import com.sellevo.mocon.location.LocationService;
import com.sellevo.mocon.model.LiveRoom;
import com.sellevo.mocon.model.LocationInfo;
import com.sellevo.mocon.model.SearchTag;
import com.sellevo.mocon.model.TalentShowAboutTag;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.sellevo.mocon.view.gallery.MediaPickerActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the form shown before going live. The fields below hold the form's state, which
 * start() and the upload, create and share callbacks read in turn.
 */
public class LiveInfoActivity extends BaseActivity implements APICode {

    private static String TEST_JSON_RES = "{\"id\":\"z1.pilitest.demoStream\",\"createdAt\":\"2016-01-15T05:11:24.198Z\",\"updatedAt\":\"2016-01-15T05:11:24.198Z\",\"title\":\"demoStream2\",\"hub\":\"pilitest\",\"disabled\":false,\"publishKey\":\"YOUR_PUBLISH_KEY\",\"publishSecurity\":\"static\",\"hosts\":{\"publish\":{\"rtmp\":\"pili-publish.pilitest.qiniucdn.com\"},\"live\":{\"hdl\":\"pili-live-hdl.pilitest.qiniucdn.com\",\"hls\":\"pili-live-hls.pilitest.qiniucdn.com\",\"http\":\"pili-live-hls.pilitest.qiniucdn.com\",\"rtmp\":\"pili-live-rtmp.pilitest.qiniucdn.com\"},\"playback\":{\"hls\":\"pili-playback.pilitest.qiniucdn.com\",\"http\":\"pili-playback.pilitest.qiniucdn.com\"}}}";
    /**
     * Intent extra keys that startPublish uses when it hands the created room to LiveShowActivity.
     * They are public static so the receiving screen can read the same names.
     */
    public static String LIVE_STREAM_ID = "streamId";
    public static String LIVE_ROOM_ID = "roomId";
    public static String LIVE_CHAT_ROOM_ID = "chatRoomId";
    private String streamId;
    /**
     * SharedPreferences key. start() stores the last non-empty title under it, and onCreate reads
     * it back to prefill the title field.
     */
    private String LAST_LIVE_TITLE = "LAST_LIVE_TITLE";
    /**
     * Trimmed title captured in start(). createLiveRom sends it in the request body, and share()
     * uses it as both the share title and the share description.
     */
    private String streamTitle;
    private EditText streamTitleEditText;
    /**
     * Passed as extras by startPublish. In the shown code streamQuality keeps its default of 0 and
     * streamOrientation stays at 1.
     */
    private int streamQuality;
    private int streamOrientation = 1;
    private String chatRoomId;
    private LiveRoom liveRoom;
    private String sessionId;
    private AppGlobalSetting ags;
    /**
     * 直播封面图部分
     */
    ImageView addressBtn;
    /**
     * Whether the place text is sent with the room. It is set to true in onCreate and flips on
     * each tap of addressBtn. In createLiveRom it gates only address, province and city; latitude
     * and longitude are sent whenever any location exists.
     */
    public boolean isAddress;
    /**
     * Remote URL returned by the cover upload in start(). Only the local coverPath decides whether
     * an upload happens.
     */
    String coverUrl;//网络封面图
    /**
     * Local cover path, restored by initCover or set from the picker result. When it is non-null
     * and a share channel is selected, start() uploads it before creating the room.
     */
    String coverPath;//本地封面图
    ImageView bgIv;
    ImageView liveCover;//展示初始化图
    View btn_capture;
    Button startBtn;
    /**
     * 标签部分
     */
    //定位
    TextView mTvPoi;
    //标签
    View tagBtnView;
    /**
     * Ordered tags for the room. Items come from the cached list at startup, the intent extras,
     * the tag picker result and getJoinedTalentTag. initTags shows the first three in tagMap's
     * slots, and createLiveRom sends every item's id.
     */
    public ArrayList<SearchTag.Item> tagList = new ArrayList<>();
    /**
     * The LinkedHashMap keeps the slots in insertion order (tag1, tag2, tag3), so initTags fills
     * slot n with tagList item n.
     */
    public LinkedHashMap<LinearLayout, TextView> tagMap = new LinkedHashMap<>();
    /**
     * Maps each visible slot to the item it currently shows. It is rebuilt on every initTags, so a
     * slot's tap removes the item drawn there rather than one chosen by position.
     */
    public Map<LinearLayout, SearchTag.Item> tagIndexMap = new HashMap<>();
    //分享部分
    public Map<Integer, ImageView> shareMap = new HashMap<>();
    private ShareObj shareObj;
    private boolean isQQ = false;
    private boolean isWX = false;
    /**
     * Queue of channel codes that share() fills from the selected icons. shareNext consumes it
     * from the end, removing one entry per share callback.
     */
    public ArrayList<Integer> shareTargetList = new ArrayList<>();
    public boolean isShare = false;
    private UMShareAPI umShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_info);
        setContentViewUpToTop();
        setStatusBarTintResource(0);
        transparentBg();
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveInfoActivity.this.finish();
            }
        });
        streamTitleEditText = (EditText) findViewById(R.id.stream_title_edittext);
        // Prefills the previous title and moves the cursor to its end, so typing appends to it.
        String lastTitle = SharedPreferencesUtil.read(this, LAST_LIVE_TITLE);
        if (lastTitle != null && !"".equals(lastTitle)) {
            streamTitleEditText.setText(lastTitle);
            Selection.setSelection(streamTitleEditText.getText(), lastTitle.length());
        }

        /**
         * 直播封面图部分
         */
        bgIv = (ImageView) findViewById(R.id.bgIv);
        liveCover = (ImageView) findViewById(R.id.liveCover);
        // Must run after bgIv and liveCover are found, because setCover loads images into both
        // views.
        initCover();
        btn_capture = findViewById(R.id.btn_capture);
        startBtn = (Button) findViewById(R.id.startBtn);
        /**
         * 标签部分
         */
        //定位
        mTvPoi = (TextView) findViewById(R.id.tv_poi);
        // Shows a cached location right away; locate() later refreshes the same text. A single
        // space always separates the two parts, even when one is missing. For example, a province
        // with an empty city gives the province followed by a trailing space.
        LocationInfo loc = LocationService.getInstance().getLocationResult();
        if (loc != null) {
            StringBuilder sb = new StringBuilder();
            if (!StringUtil.isNullOrEmpty(loc.getProvince())) {
                sb.append(loc.getProvince());
            }

            sb.append(" ");
            if (!StringUtil.isNullOrEmpty(loc.getCity())) {
                sb.append(loc.getCity());
            }
            mTvPoi.setText(sb.toString());
        }
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick screens out rapid repeat taps, so one press does not start two
                // submissions.
                if (!DisplayUtil.isFastClick()) {
                    start();
                }
            }
        });
        streamTitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DisplayUtil.isFastClick()) {
                    // The picked image comes back through the cover branch of onActivityResult,
                    // which reads the "mediaUrl" extra.
                    MediaPickerActivity.pickSingleImage((Activity) v.getContext());
                }
            }
        });
        tagBtnView = findViewById(R.id.tagBtn);
        tagBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of three tags matches the three slots. At the limit the user gets a
                // toast instead of the picker.
                if (tagList.size() < 3) {
                    PublishTagSelectActivity.showPublishTagSelectActivity(LiveInfoActivity.this);
                } else {
                    ToastUtil.displayShortToastMsg(LiveInfoActivity.this, "标签限制在3个以内");
                }
            }
        });
        // Registration order sets the fill order in initTags.
        tagMap.put((LinearLayout) findViewById(R.id.tag1), (TextView) findViewById(R.id.tag1_text));
        tagMap.put((LinearLayout) findViewById(R.id.tag2), (TextView) findViewById(R.id.tag2_text));
        tagMap.put((LinearLayout) findViewById(R.id.tag3), (TextView) findViewById(R.id.tag3_text));
        // Shows any tag list left in temporary cache under "activity_tags", then overwrites that
        // entry with null so the list is used only once. The entry is cleared even when the list
        // is empty.
        Cache.getTmpList("activity_tags", SearchTag.Item.class, new Cache.CacheCallback<ArrayList>() {
            @Override
            public void onCompleted(ArrayList tags) {
                if (tags != null && tags.size() > 0) {
                    tagList.addAll(tags);
                    initTags();
                }
                Cache.setTmp("activity_tags", null);
            }
        });
        // Channel codes: 0 weibo, 1 wechat, 2 friend, 3 qq, 4 qqzone (named by view id). The same
        // codes go to SocialUtils and ShareLayout.getShareTarget, and share() maps them to
        // analytics events.
        shareMap.put(4, (ImageView) findViewById(R.id.qqzone));
        shareMap.put(1, (ImageView) findViewById(R.id.wechat));
        shareMap.put(2, (ImageView) findViewById(R.id.friend));
        shareMap.put(3, (ImageView) findViewById(R.id.qq));
        shareMap.put(0, (ImageView) findViewById(R.id.weibo));
        // Must come after shareMap is filled, because initShare attaches listeners and restores
        // the saved selection by key.
        initShare();
        addressBtn = (ImageView) findViewById(R.id.address_btn);
        // Location sending starts enabled. Each tap swaps the icon between address_no and
        // address_ok and flips the flag to match.
        isAddress = true;
        addressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAddress) {
                    addressBtn.setImageResource(R.drawable.address_no);
                    isAddress = false;
                } else {
                    addressBtn.setImageResource(R.drawable.address_ok);
                    isAddress = true;
                }
            }
        });

        locate();
        Intent intent = getIntent();
        if (intent != null) {
            // Extras let an outside caller open this screen with a preset tag. setTagView ignores
            // them unless the id is above 0 and the name is non-empty, so a launch without extras
            // (id default 0) adds nothing.
            int tagId = intent.getIntExtra("tagId", 0);
            String tagName = intent.getStringExtra("tagName");
            setTagView(tagId, tagName);
        }
    }

    //外部跳转开直播使用
    public void setTagView(int tagId, String tagName) {
        // String.valueOf of an int is never null or empty, so only the id and name checks decide.
        // For example, tagId 12 with a name adds an item with id "12" and delEnable left unset.
        String tag = String.valueOf(tagId);
        if (!StringUtil.isNullOrEmpty(tagName) && tagId > 0 && !StringUtil.isNullOrEmpty(tag)) {
            SearchTag.Item temp = new SearchTag.Item();
            temp.setId(tag);
            temp.setTitle(tagName);
            tagList.add(temp);
            initTags();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //封面图选择结果
        if (requestCode == 6667) {
            if (resultCode == Activity.RESULT_OK) {
                coverPath = data.getStringExtra("mediaUrl");
                setCover(coverPath);
            }
        } else {
            // Forwarded so the share SDK can deliver its outcome to the UMShareListener given in
            // shareNext.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);//分享回调
            //标签
            if (requestCode == 0) {
                if (resultCode == Activity.RESULT_OK) {
                    // Tags of type 6 or more are exclusive: a new one is refused with the
                    // tag_conflict toast when tagList already holds one. For example, an existing
                    // type 7 plus a new type 6 is refused, while an existing type 2 plus a new
                    // type 6 goes on.
                    if (data.getIntExtra("type", 0) >= 6 && tagList.size() > 0) {
                        for (SearchTag.Item tag : tagList) {
                            if (tag.getType() >= 6) {
                                ToastUtil.displayShortToastMsg(LiveInfoActivity.this, R.string.tag_conflict);
                                return;
                            }
                        }
                    }
                    // Duplicates are detected by title, not by id. A tag with an empty title is
                    // also dropped.
                    boolean isExist = false;
                    SearchTag.Item temp = SearchTag.getItemInstance();
                    temp.setId(data.getStringExtra("tagId"));
                    temp.setTitle(data.getStringExtra("title"));
                    // "0" is non-empty, so initTags gives this slot a visible delete icon and a
                    // tap-to-remove handler.
                    temp.setDelEnable("0");
                    temp.setType(data.getIntExtra("type", 0));
                    for (SearchTag.Item tag : tagList) {
                        if (tag.getTitle().equals(temp.getTitle())) {
                            isExist = true;
                        }
                    }
                    if (!isExist && !StringUtil.isNullOrEmpty(temp.getTitle())) {
                        tagList.add(temp);
                        initTags();
                    }
                }
            }
        }

    }

    /**
     * Rebuilds the slots from tagList. It hides all three, clears tagIndexMap, then fills slots in
     * order with up to three items; items past the third get no slot. Finally it shows the add
     * button only while fewer than three tags exist.
     */
    private void initTags() {
        for (Map.Entry<LinearLayout, TextView> entry : tagMap.entrySet()) {
            entry.getKey().setVisibility(View.GONE);
        }
        int size = tagList.size();
        if (tagIndexMap.size() > 0) {
            tagIndexMap.clear();
        }
        int index = 0;
        for (Map.Entry<LinearLayout, TextView> entry : tagMap.entrySet()) {
            if (index < size) {
                ImageView iv_temp = null;
                SearchTag.Item item = tagList.get(index);
                tagIndexMap.put(entry.getKey(), item);
                LinearLayout temp = entry.getKey();
                if (temp != null) {
                    temp.setVisibility(View.VISIBLE);
                    // The slot layout's second child is taken as its delete icon.
                    iv_temp = (ImageView) temp.getChildAt(1);
                }
                // Only items with a non-empty delEnable get the icon and a removal handler here.
                // The other items only have their icon hidden.
                if (!StringUtil.isNullOrEmpty(item.getDelEnable())) {
                    if (iv_temp != null) {
                        iv_temp.setVisibility(View.VISIBLE);
                    }
                    entry.getKey().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Looks up this slot's item in tagIndexMap at tap time and removes it.
                            // It then hides only this slot and shows the add button, because fewer
                            // than three tags now remain. The other slots keep their content until
                            // the next initTags.
                            tagList.remove(tagIndexMap.get(entry.getKey()));
                            entry.getKey().setVisibility(View.GONE);

                            tagBtnView.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    if (iv_temp != null) {
                        iv_temp.setVisibility(View.GONE);
                    }
                }
                // The label is set for every filled slot, whether or not it can be removed.
                entry.getValue().setText(item.getTitle());
                index++;
            }
        }
        // Same limit of three as the add button's click check.
        if (tagList.size() < 3) {
            tagBtnView.setVisibility(View.VISIBLE);
        } else {
            tagBtnView.setVisibility(View.GONE);
        }
    }

    /**
     * Records whether the QQ and WEIXIN apps are installed and gives each icon a toggle that
     * refuses channels whose app is missing. It then restores the previously used selection.
     */
    public void initShare() {
        umShareAPI = UMShareAPI.get(LiveInfoActivity.this);
        isQQ = umShareAPI.isInstall(LiveInfoActivity.this, SHARE_MEDIA.QQ);
        isWX = umShareAPI.isInstall(LiveInfoActivity.this, SHARE_MEDIA.WEIXIN);

        for (Map.Entry<Integer, ImageView> entry : shareMap.entrySet()) {
            entry.getValue().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parses the channel code from the view's tag string. Codes 3 and 4 need QQ,
                    // codes 1 and 2 need WEIXIN, and code 0 has no install check.
                    Integer tag = new Integer(v.getTag().toString());
                    if (tag == 4 && !isQQ) {
                        ToastUtil.displayShortToastMsg((Activity) LiveInfoActivity.this, "未安装QQ");
                    } else if (tag == 3 && !isQQ) {
                        ToastUtil.displayShortToastMsg((Activity) LiveInfoActivity.this, "未安装QQ");
                    } else if ((tag == 2 || tag == 1) && !isWX) {
                        ToastUtil.displayShortToastMsg((Activity) LiveInfoActivity.this, "未安装微信");
                    } else {
                        if (v.isSelected()) {
                            v.setSelected(false);
                        } else {
                            v.setSelected(true);
                        }
                    }
                }
            });
        }

        // This local list is separate from the shareTargetList field. A null result falls back to
        // a single default channel, where -1 means none is selected.
        ArrayList<Integer> shareTargetList = SocialUtils.getLiveSharingChannel(this);
        if (shareTargetList == null) {
            int defalutTarget = SocialUtils.getDefaultSharingChannel(this);
            if (defalutTarget != -1) {
                shareMap.get(defalutTarget).setSelected(true);
            }
        } else {
            for (Integer shareTarget : shareTargetList) {
                shareMap.get(shareTarget).setSelected(true);
            }
        }
    }

    /**
     * Builds the share payload from the created room and the title, queues every selected channel
     * code, and logs one analytics event per channel. It then saves the selection as the last used
     * channels and starts the share chain.
     */
    private void share() {
        shareObj = new ShareObj();
        shareObj.setShareStyle(1);
        // trendId must be a decimal integer string, or parseInt throws NumberFormatException.
        shareObj.setShareId(Integer.parseInt(liveRoom.trendId));
        shareObj.setShareTitle(streamTitle);
        shareObj.setShareDesc(streamTitle);
        for (Map.Entry<Integer, ImageView> entry : shareMap.entrySet()) {
            if (entry.getValue().isSelected()) {
                shareTargetList.add(entry.getKey());
                switch (entry.getKey()) {
                    case 0:
                        MobclickAgent.onEvent(this, AnalysisConstant.EVENT_PUBLISH_SHARE_SINA);
                        break;
                    case 1:
                        MobclickAgent.onEvent(this, AnalysisConstant.EVENT_PUBLISH_SHARE_WECHAT);
                        break;
                    case 2:
                        MobclickAgent.onEvent(this, AnalysisConstant.EVENT_PUBLISH_SHARE_TIMELINE);
                        break;
                    case 3:
                        MobclickAgent.onEvent(this, AnalysisConstant.EVENT_PUBLISH_SHARE_QQ);
                        break;
                    case 4:
                        MobclickAgent.onEvent(this, AnalysisConstant.EVENT_PUBLISH_SHARE_QQ_ZONE);
                        break;
                }
            }
        }
        SocialUtils.setLastSharingChannel(this, shareTargetList);
        shareNext();
    }

    /**
     * Shares to the last queued channel. Its result, error and cancel callbacks each remove that
     * entry and call back here, so channels go out one at a time from the end of the list. For
     * example, a queue of [1, 3] shares 3, then 1, then an empty queue leads to startPublish.
     */
    public void shareNext() {
        if (shareTargetList == null || shareTargetList.size() == 0) {
            startPublish(liveRoom);
        } else {
            // The index is captured so that each callback removes exactly the position it shared.
            // The list only shrinks during the chain, so that position is still the last one.
            final int index = shareTargetList.size() - 1;
            final Integer target = shareTargetList.get(index);
            HBLog.e("shareTargetList", target.toString());
            SocialUtils.share(this, target, shareObj, new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    HBLog.e("shareTargetList", "onResult");
                    shareTargetList.remove(index);
                    shareNext();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    HBLog.e("shareTargetList", "onError");
                    shareTargetList.remove(index);
                    shareNext();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    HBLog.e("shareTargetList", "onCancel");
                    shareTargetList.remove(index);
                    shareNext();
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    //点击开始
    private void start() {
        // The title is trimmed, and only a non-empty result replaces the saved last title.
        streamTitle = streamTitleEditText.getText().toString().trim();

        if (streamTitle != null && !"".equals(streamTitle)) {
            SharedPreferencesUtil.write(this, LAST_LIVE_TITLE, streamTitle);
        }
        // Each target name is followed by a comma, so two targets give "a,b," and no targets give
        // an empty string.
        String shartTargets = "";
        for (int target : shareTargetList) {
            shartTargets += ShareLayout.getShareTarget(target) + ",";
        }

        // Analytics flags record which parts of the form were filled when start was tapped.
        HashMap<String, String> params = new HashMap<>();
        params.put("hasBanner", Boolean.toString(!TextUtils.isEmpty(coverPath)));
        params.put("hasDescription", Boolean.toString(!TextUtils.isEmpty(streamTitle)));
        params.put("hasTag", Boolean.toString(tagList.size() > 0));
        params.put("hasLocation", Boolean.toString(isAddress));
        params.put("shareToTargets", shartTargets);
        MobclickAgent.onEvent(this, AnalysisConstant.EVENT_PUBLISH_LIVEVIDEO_SUBMIT, params);
        // With no channel selected, it saves an empty last-channel list and passes the raw cover
        // path, title, location flag and tags to LiveShowActivity.launch without creating a room
        // here. Otherwise the room is created first so its trendId can be shared: with a cover it
        // uploads first and passes the URL and size, and without one it calls createLiveRom(null,
        // 0, 0).
        if (!needShareFirst()) {
            SocialUtils.setLastSharingChannel(this, new ArrayList<Integer>());
            LiveShowActivity.launch(this, coverPath, streamTitle, isAddress, tagList);
        } else if (coverPath != null) {
            // A failed upload dismisses the loading view and ends the flow. On success,
            // createLiveRom shows the loading view again before its request.
            ActivityLoading.showLoading(this, R.layout.activity_loading_simple);
            LiveCoverManager manager = new LiveCoverManager(this);
            manager.setListener(new LiveCoverManager.OnCoverUploadListener() {
                @Override
                public void onUploadSuccess(String url, int width, int height) {
                    coverUrl = url;
                    createLiveRom(coverUrl, width, height);
                }

                @Override
                public void onUploadFail() {
                    ActivityLoading.dismiss(LiveInfoActivity.this);
                }
            }).uploadCover(coverPath);
        } else {
            createLiveRom(null, 0, 0);
        }
    }

    //创建直播间
    private void createLiveRom(String coverUrl, int width, int height) {
        // Builds the request body. The title is always included. The cover URL and its width and
        // height (as strings) go in only when the URL is non-empty. Location fields follow, then a
        // "tags" array of tag ids.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("title", streamTitle);
        if (!TextUtils.isEmpty(coverUrl)) {
            paramsMap.put("coverImg", coverUrl);
            paramsMap.put("coverImgWidth", String.valueOf(width));
            paramsMap.put("coverImgHeight", String.valueOf(height));
        }
        LocationInfo locInfo = LocationService.getInstance().getLocationResult();
        if (locInfo != null) {
            if (isAddress) {
                paramsMap.put("address", TextUtils.isEmpty(locInfo.getAddr()) ? "" : locInfo.getAddr());
                paramsMap.put("province", TextUtils.isEmpty(locInfo.getProvince()) ? "" : locInfo.getProvince());
                paramsMap.put("city", TextUtils.isEmpty(locInfo.getCity()) ? "" : locInfo.getCity());
            }
            paramsMap.put("latitude", String.valueOf(locInfo.getLatitude()));
            paramsMap.put("longitude", String.valueOf(locInfo.getLongitude()));
        }
        ArrayList<String> tags = new ArrayList<>();
        for (SearchTag.Item tag : tagList) {
            tags.add(tag.getId());
        }
        // The tags are added after building the object from the map, as a real JSONArray, so they
        // serialise as an array of strings.
        JSONObject pObject = new JSONObject(paramsMap);
        JSONArray jsonArray = new JSONArray();
        for (String tag : tags) {
            jsonArray.put(tag);
        }
        try {
            pObject.put("tags", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActivityLoading.showLoading(this, R.layout.activity_loading_simple);
        // On success it stores the room in the liveRoom field, which share() and startPublish
        // read, and moves on to createChatRoom with the loading view still showing. On a failed
        // result or a network error it shows a toast and dismisses loading, leaving the form open
        // for another try.
        ApiClientHelper.postApi(ApiSetting.publishLive(), new TypeToken<LiveRoom>() {
                }, pObject,
                new Response.Listener<ApiResult<LiveRoom>>() {
                    @Override
                    public void onResponse(ApiResult<LiveRoom> response) {
                        if (!response.success) {
                            ToastUtil.displayLongToastMsg(LiveInfoActivity.this, response.getMsg());
                            ActivityLoading.dismiss(LiveInfoActivity.this);
                            return;
                        } else {
                            liveRoom = response.getResult();
                            createChatRoom(liveRoom);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.displayShortToastMsg(LiveInfoActivity.this, "网络不给力");
                        ActivityLoading.dismiss(LiveInfoActivity.this);
                    }
                }, this
        );
    }


    /**
     * Asks for a chat room for the new room id, with "0" as the first argument. On success it
     * writes the returned id into the same LiveRoom object the field holds, dismisses loading and
     * starts share(). Both failure paths show a toast and dismiss loading; the room created
     * earlier stays in liveRoom.
     */
    private void createChatRoom(final LiveRoom liveRoom) {
        ApiClientHelper.getApi(ApiSetting.createChatroom("0", liveRoom.roomId), new TypeToken<String>() {
                }, new Response.Listener<ApiResult<String>>() {
                    @Override
                    public void onResponse(ApiResult<String> response) {
                        if (response.success) {
                            ActivityLoading.dismiss(LiveInfoActivity.this);
                            liveRoom.chatRoomId = response.getResult();
                            share();
                        } else {
                            ToastUtil.displayLongToastMsg(LiveInfoActivity.this, response.getMsg());
                            ActivityLoading.dismiss(LiveInfoActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.displayShortToastMsg(LiveInfoActivity.this, "网络不给力");
                        ActivityLoading.dismiss(LiveInfoActivity.this);
                    }
                }, this
        );
    }


    /**
     * 启动推流页并关闭当前页。
     *
     * @param liveRoom
     */
    public void startPublish(LiveRoom liveRoom) {
        // The user id is turned into a string by concatenation, and the stream JSON is passed
        // through untouched. finish() follows so that going back does not return to this form.
        Intent intent = new Intent(this, LiveShowActivity.class);
        intent.putExtra(LIVE_STREAM_ID, liveRoom.getStreamInfo().id);
        intent.putExtra("zbuserid", LoginManager.getUserId() + "");
        intent.putExtra(LIVE_ROOM_ID, liveRoom.roomId);
        intent.putExtra(LIVE_CHAT_ROOM_ID, liveRoom.chatRoomId);
        intent.putExtra("stream_quality", streamQuality);
        intent.putExtra("stream_orientation", streamOrientation);
        intent.putExtra("stream_json_str", liveRoom.streamJSON);
        intent.putExtra("need_share_first", true);
        startActivity(intent);
        finish();
    }

    /**
     * Refreshes the place text with the same "province city" format as onCreate. The service is
     * stopped after either outcome, so a single result is taken.
     */
    private void locate() {
        LocationService.getInstance().start(new LocationListener() {
            @Override
            public void onSuccess(LocationInfo info) {
                StringBuilder sb = new StringBuilder();
                if (!StringUtil.isNullOrEmpty(info.getProvince())) {
                    sb.append(info.getProvince());
                }
                sb.append(" ");
                if (!StringUtil.isNullOrEmpty(info.getCity())) {
                    sb.append(info.getCity());
                }
                mTvPoi.setText(sb.toString());
                LocationService.getInstance().stop();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LocationService.getInstance().stop();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request here was posted with this activity as its last argument, and the same
        // object is passed to dequeue when the screen is destroyed.
        ApiClientHelper.dequeue(this);
    }

    /**
     * Fetches the user's joined talent-show tags and converts each to a SearchTag.Item, copying
     * title, type, id and delEnable. It appends all of them to tagList and redraws. initTags shows
     * at most the first three.
     */
    private void getJoinedTalentTag() {
        ApiClientHelper.getApi(ApiSetting.getMyJoinedTalentTag(), new TypeToken<ArrayList<TalentShowAboutTag>>() {
                }, new Response.Listener<ApiResult<ArrayList<TalentShowAboutTag>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<TalentShowAboutTag>> result) {
                        if (!result.success) {
                            ToastUtil.displayLongToastMsg(LiveInfoActivity.this, result.getMsg());
                        } else {
                            if (result.getResult() != null && result.getResult().size() > 0) {
                                ArrayList<TalentShowAboutTag> mTagList = result.getResult();
                                for (TalentShowAboutTag tag : mTagList) {
                                    SearchTag.Item tagItem = new SearchTag.Item();
                                    tagItem.setTitle(tag.title);
                                    tagItem.setType(tag.type);
                                    tagItem.setId(tag.id);
                                    tagItem.setDelEnable(tag.delEnable);
                                    tagList.add(tagItem);
                                }
                                initTags();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.displayShortToastMsg(LiveInfoActivity.this, "网络不给力");
                    }
                }, LiveInfoActivity.this
        );
    }

    /**
     * Returns true as soon as any share icon is selected. This decides which branch start() takes.
     */
    private boolean needShareFirst() {
        for (Map.Entry<Integer, ImageView> entry : shareMap.entrySet()) {
            if (entry.getValue().isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null path from LiveCoverManager means no saved cover. coverPath then stays null, and
     * start() skips the upload.
     */
    private void initCover() {
        String path = new LiveCoverManager(this).getCover();
        if (path != null) {
            coverPath = path;
            setCover(coverPath);
        }
    }

    /**
     * Loads the same path into both the background bgIv and the preview liveCover: centre-cropped,
     * fully disk-cached, with a placeholder and a fade-in, then makes the preview visible. The
     * application context ties these loads to the application's lifecycle rather than this
     * activity's.
     */
    private void setCover(String path) {
        Glide.with(getApplicationContext())
                .load(path)
                .placeholder(R.drawable.avatar_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(bgIv);

        Glide.with(getApplicationContext())
                .load(path)
                .placeholder(R.drawable.avatar_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(liveCover);

        liveCover.setVisibility(View.VISIBLE);
    }
}
