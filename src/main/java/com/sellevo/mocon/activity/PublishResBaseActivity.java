/*
 * Runs a publish flow for a local picture or video. It logs an analytics event, fetches an upload
 * token, uploads the file and, when needed, a separate cover, then posts the result to the
 * content-add endpoint or the talent sign-up endpoint depending on type. Control moves through
 * callbacks from publish to upload, optionally to uploadCover, then to callApiAddContent and on to
 * addTrend or joinTalent; each failure branch shown toasts and dismisses the loading view opened
 * at the start. Inputs are kept in fields so later callbacks can read them, so a new publish call
 * overwrites the state of a flow still in progress. After addTrend succeeds, the new trend is
 * shared to each chosen target in turn.
 */
package com.sellevo.mocon.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.sellevo.mocon.location.LocationService;
import com.sellevo.mocon.model.LocationInfo;
import com.sellevo.mocon.model.TalentUser;
import com.sellevo.mocon.qiniu.QiniuUploadManager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布资源基类
 * 资源包括封面、原始图片、视频
 */
public class PublishResBaseActivity extends BaseActivity {

    /**
     * Chooses the final endpoint in callApiAddContent and the analytics events. It is only changed
     * by publishByType, so a later plain publish call reuses whatever value that call left here.
     */
    private int type = 0; // 0, 默认，发布， 1，加入才艺大赛
    public static final int TYPE_JOIN_TALENT = 1; // 加入才艺大赛

    /**
     * Read by upload to pick the storage key extension and domain, and by addTrend and joinTalent
     * to pick result events; values other than 1 and 2 fall into the default branches.
     */
    private int resourceType; // 资源类型：1、图片 2、视频
    private String resPath; // 原始资源路径
    private String coverResPath; // 原始封面资源路径
    private String words; // 文字内容
    private ArrayList<String> tagIdList; // 标签
    private boolean isAddress; // 是否设置地址
    private String price; // 价格
    /**
     * Extra request fields handed in by publishByType. joinTalent adds to this map and may remove
     * its "occupation" entry, but addTrend replaces it with a new map, so entries passed in are
     * not sent on that path.
     */
    private Map<String, Object> params; // 请求参数

    /**
     * The same list object the caller passed in; shareNext removes entries from it as it goes, so
     * the caller's list is emptied by a full share run.
     */
    private ArrayList<Integer> shareTargetList; // 分享的目标
    private ShareObj shareObj;
    /**
     * Set to false on entry to shareNext and back to true while a share is pending, so it reads
     * false once the list is exhausted.
     */
    public boolean isShare = false; // 是否正在分享 true，正在分享；false，分享结束

    /**
     * Only sent by addTrend, and only when non-empty; joinTalent does not send it.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * 发布
     * @param resourceType 资源类型
     * @param _resPath 原始资源路径
     * @param _coverResPath 原始封面资源路径
     * @param words 文字内容
     * @param tagIdList 标签
     * @param shareTargetList 获取分享目标
     * @param isAddress 是否携带地址
     */
    public void publish(final int resourceType, String _resPath, String _coverResPath, String words,
                        ArrayList<String> tagIdList, ArrayList<Integer> shareTargetList, boolean isAddress) {

        // Shown before any work starts; every failure callback below dismisses it, and on success
        // it stays up until the activity finishes.
        ActivityLoading.showLoading(this, R.layout.activity_loading_simple);

        // Stored in fields because the upload and API callbacks run later and read these values
        // rather than the arguments.
        this.resourceType = resourceType;
        resPath = _resPath;
        coverResPath = _coverResPath;
        this.words = words;
        this.tagIdList = tagIdList;
        this.shareTargetList = shareTargetList;
        this.isAddress = isAddress;

        // The submit event depends on both media kind and type, so type must already be set, which
        // publishByType does before calling here. An unknown resourceType leaves the event name
        // empty.
        String publishEvent = "";
        switch (resourceType) {
            case 1 :
                if (type == TYPE_JOIN_TALENT) {
                    publishEvent = AnalysisConstant.EVENT_PUBLISH_PHOTO_SUBMIT_TALENT;
                } else {
                    publishEvent = AnalysisConstant.EVENT_PUBLISH_PHOTO_SUBMIT;
                }

                break;

            case 2 :
                if (type == TYPE_JOIN_TALENT) {
                    publishEvent = AnalysisConstant.EVENT_PUBLISH_VIDEO_SUBMIT_TALENT;
                } else {
                    publishEvent = AnalysisConstant.EVENT_PUBLISH_VIDEO_SUBMIT;
                }
                break;

            default:
                break;
        }

        // Builds a comma-separated list of target names; shareTargetList must not be null here,
        // because the loop iterates it directly.
        String shartTargets = "";
        for (int target : shareTargetList) {
            shartTargets += ShareLayout.getShareTarget(target) + ",";
        }

        // 去掉末尾的逗号
        if (shartTargets.length() > 0) {
            // Drops the trailing comma, e.g. names "A" and "B" give "A,B," which becomes "A,B"; an
            // empty list stays "".
            shartTargets = shartTargets.substring(0, shartTargets.length() - 1);
        }

        // Analytics flags only record whether each input was present, never the content itself;
        // hasTag is true only for a non-null, non-empty tag list.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("hasBanner", Boolean.toString(!TextUtils.isEmpty(coverResPath)));
        map.put("hasDescription", Boolean.toString(!TextUtils.isEmpty(words)));
        map.put("hasTag", Boolean.toString((tagIdList != null && tagIdList.size() > 0) ? true : false));
        map.put("hasLocation", Boolean.toString(isAddress));
        map.put("shareToTargets", shartTargets);

        MobclickAgent.onEvent(this, publishEvent, map);

        // The token request is parameterised by resourceType; only a successful token continues
        // the chain, and both failure paths end the flow here.
        QiniuUploadManager.getInstance().callApiGetUploadToken(new QiniuUploadManager.GetTokenListener() {
                    @Override
                    public void onGetToken(String token) {
                        upload(resPath, coverResPath, token);
                    }

                    @Override
                    public void onGetTokenApiFail(String error) {
                        ToastUtil.displayLongToastMsg(PublishResBaseActivity.this, error);
                        ActivityLoading.dismiss(PublishResBaseActivity.this);
                    }

                    @Override
                    public void onGetTokenNetworkFail(VolleyError volleyError) {
                        ToastUtil.displayShortToastMsg(PublishResBaseActivity.this, "网络不给力");
                        ActivityLoading.dismiss(PublishResBaseActivity.this);
                    }
                }, resourceType);
    }

    /**
     * 发布 执行类型
     * @param type 执行的类型：0, 默认，发布， 1，加入才艺大赛
     * @param resourceType 资源类型
     * @param _resPath 原始资源路径
     * @param _coverResPath 原始封面资源路径
     * @param words 文字内容
     * @param tagIdList 标签
     * @param shareTargetList 获取分享目标
     * @param isAddress 是否携带地址
     * @param params 请求参数
     */
    public void publishByType(final int type, int resourceType, String _resPath, String _coverResPath, String words,
                        ArrayList<String> tagIdList, ArrayList<Integer> shareTargetList, boolean isAddress, Map<String, Object> params) {
        // Must be set before publish runs, since publish reads type to choose the analytics event
        // and the final endpoint.
        this.type = type; // 需要执行的类型，0 默认发布，1 参加才艺大赛
        this.params = params;
        publish(resourceType, _resPath, _coverResPath, words, tagIdList, shareTargetList, isAddress);
    }

    /**
     * 上传资源包括图片、视频
     * @param resPath 资源路径
     * @param coverResPath 封面资源路径
     * @param token 上传凭证
     */
    private void upload(String resPath, final String coverResPath, String token) {

        // getFile returns null for a missing or zero-length file, in which case nothing is
        // uploaded and none of the callbacks below run.
        File resFile = getFile(resPath);

        if (resFile != null) {
            // Built once per upload from the user id and current time, so two uploads by the same
            // user differ unless they fall in the same millisecond.
            final String key = getKey(resourceType);

            QiniuUploadManager.getInstance().upload(resPath, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            // On any non-OK result, info.error is shown, or a generic message if
                            // it is empty, and the flow stops.
                            if (info.isOK()){
                                // The public URL is the domain for this resource type joined to
                                // the key with a slash, e.g. domain "d" and key "7123.jpg" give
                                // "d/7123.jpg"; it is also stored in the response JSON under
                                // "url".
                                final String resUrl = String.format("%s/%s", QiniuUploadManager.getInstance().getDomain(resourceType), key);
                                try {
                                    res.put("url", resUrl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // With no usable cover file, the uploaded resource URL itself is
                                // used as the cover URL.
                                File coverFile = getFile(coverResPath);
                                if (coverFile != null) {
                                    // For pictures whose cover path equals the original path, the
                                    // uploaded picture doubles as the cover, which saves a second
                                    // upload; only types 1 and 2 are handled in this branch.
                                    if (resourceType == 1) { // 图片：封面与原始图相同时不再上传封面
                                        if (resPath.equals(coverResPath)) {
                                            callApiAddContent(res.toString(), resUrl);
                                        } else {
                                            uploadCover(res, coverResPath);
                                        }
                                    } else if (resourceType == 2) { // 视频需要上传封面

                                        // Videos always get their cover uploaded separately, since
                                        // the video URL cannot serve as an image cover.
                                        uploadCover(res, coverResPath);
                                    }
                                } else { // 不必上传封面了，封面为空
                                    callApiAddContent(res.toString(), resUrl);
                                }
                            }else{
                                ToastUtil.displayShortToastMsg(PublishResBaseActivity.this, TextUtils.isEmpty(info.error) ? "上传失败" : info.error);
                                ActivityLoading.dismiss(PublishResBaseActivity.this);
                            }
                        }
                    }, new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            // Shows the fraction as a whole percentage, truncated, e.g. 0.456
                            // becomes 45.
                            ToastUtil.displayLongToastMsg(PublishResBaseActivity.this, String.format("已上传%s％", String.valueOf((int)(percent * 100))));
                        }
                    });
        }
    }

    /**
     * 上传资源的封面
     * @param resObject 原始资源结果
     * @param coverResPath 原始封面资源路径
     */
    private void uploadCover(final JSONObject resObject, String coverResPath) {

        // Checked again because this method is reached on its own path; with no usable file it
        // returns without calling any callback.
        File coverFile = getFile(coverResPath);
        if (coverFile != null) {
            // Uses a separate helper that gets its own token, passing the fixed argument 1; the
            // token passed to upload is not reused here.
            QiniuUploadManager.getInstance().getTokenAndUploadHeadImg(coverResPath, new QiniuUploadManager.UpLoadListener() {
                @Override
                public void uploadSuccess(String avatarUrl, int w, int h) {
                    // Adds the cover's width and height to the upload result so addTrend and
                    // joinTalent can send them; on other paths these keys come only from the
                    // upload response, if present. Any exception here is swallowed, so the flow
                    // then stops without dismissing the loading view.
                    try {
                        resObject.put("w", w);
                        resObject.put("h", h);
                        callApiAddContent(resObject.toString(), avatarUrl);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void uploadFail(String error) {
                    ToastUtil.displayShortToastMsg(PublishResBaseActivity.this, TextUtils.isEmpty(error) ? "上传失败" : error);
                    ActivityLoading.dismiss(PublishResBaseActivity.this);
                }

                @Override
                public void onGetToken(String token) {

                }

                @Override
                public void onGetTokenApiFail(String error){
                    ToastUtil.displayShortToastMsg(PublishResBaseActivity.this, error);
                    ActivityLoading.dismiss(PublishResBaseActivity.this);
                }

                @Override
                public void onGetTokenNetworkFail(VolleyError volleyError) {
                    ToastUtil.displayShortToastMsg(PublishResBaseActivity.this, "网络不给力");
                    ActivityLoading.dismiss(PublishResBaseActivity.this);
                }
            }, 1);
        }
    }

    /**
     * 选择调用接口
     * @param content content 内容
     * @param coverUrl coverUrl 封面地址
     */
    private void callApiAddContent(String content, String coverUrl) {

        // The single point where both upload paths meet; type decides between creating a trend and
        // signing up for the contest.
        if (type == TYPE_JOIN_TALENT) { // 加入才艺大赛
            joinTalent(content, coverUrl);
        } else {
            addTrend(content, coverUrl);
        }
    }

    /**
     * 将资源发布到服务器
     * @param content 内容
     * @param coverUrl 封面地址
     */
    private void addTrend(String content, String coverUrl) {

        // Width and height default to 0; optInt also yields 0 for a missing key, so a result
        // without w and h still posts with zeros.
        int width = 0, height = 0;
        try {
            JSONObject cObject = new JSONObject(content);
            width = cObject.optInt("w");
            height = cObject.optInt("h");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A fresh map, so no entries from an earlier call or from publishByType carry over.
        params = new HashMap<>();
        // Without a location result no location keys are sent at all. With one, coordinates are
        // always sent, while address, province and city are added only when isAddress is true,
        // with empty strings in place of missing parts.
        LocationInfo locInfo = LocationService.getInstance().getLocationResult();
        if (locInfo != null) {
            if (isAddress) { // 是否携带位置信息
                params.put("address", TextUtils.isEmpty(locInfo.getAddr()) ? "" : locInfo.getAddr());
                params.put("province", TextUtils.isEmpty(locInfo.getProvince()) ? "" : locInfo.getProvince());
                params.put("city", TextUtils.isEmpty(locInfo.getCity()) ? "" : locInfo.getCity());
            }
            params.put("latitude", String.valueOf(locInfo.getLatitude()));
            params.put("longitude", String.valueOf(locInfo.getLongitude()));
        }
        params.put("content", content);
        params.put("coverImg", TextUtils.isEmpty(coverUrl) ? "" : coverUrl);
        params.put("coverImgWidth", String.valueOf(width));
        params.put("coverImgHeight", String.valueOf(height));
        // Fixed at "1" for every trend posted from here.
        params.put("eventType", "1");
        params.put("resourceType", String.valueOf(resourceType));

        // Optional fields are added only when present, so the server sees them as absent rather
        // than empty.
        if (!TextUtils.isEmpty(price)) {
            params.put("price", price);
        }

        if (!TextUtils.isEmpty(words)) {
            params.put("words", words);
        }

        if (tagIdList != null) {
            params.put("tags", tagIdList);
        }

        // Built from the map; the tag list is a collection value inside it, so the JSON library
        // handles its conversion.
        JSONObject paramJson = new JSONObject(params);

        // Unknown resource types are logged under the video result event.
        String publishResultEvent = "";
        switch (resourceType) {
            case 1 :
                publishResultEvent = AnalysisConstant.EVENT_PUBLISH_PHOTO_RESULT;
                break;

            case 2 :
                publishResultEvent = AnalysisConstant.EVENT_PUBLISH_VIDEO_RESULT;
                break;

            default:
                publishResultEvent = AnalysisConstant.EVENT_PUBLISH_VIDEO_RESULT;
                break;
        }

        // Copied into a final local so the anonymous listeners below can read it.
        ToastUtil.displayLongToastMsg(this, "开始发布");
        final String s1 = publishResultEvent;
        // The activity is passed as the last argument; onDestroy dequeues requests by this same
        // activity, so replies are dropped once it is gone.
        ApiClientHelper.postApi(ApiSetting.addContent(), new TypeToken<Trend>() {
                }, paramJson,
                new Response.Listener<ApiResult<Trend>>() {
                    @Override
                    public void onResponse(ApiResult<Trend> apiResult) {
                        // Every reply, success or not, is logged with the server's code and
                        // message under the chosen result event.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("code", apiResult.getCode().toString());
                        map.put("msg", apiResult.getMsg());

                        MobclickAgent.onEvent(PublishResBaseActivity.this, s1, map);

                        // 发布结果
                        if (!apiResult.success) {
                            // A server-side failure keeps the activity open, so the user can
                            // retry.
                            ToastUtil.displayLongToastMsg(PublishResBaseActivity.this, apiResult.getMsg());
                            ActivityLoading.dismiss(PublishResBaseActivity.this);
                        } else { // 发布成功的处理

                            // Closes the publish page activity first, so that page is already gone
                            // when sharing ends and this activity finishes.
                            finishActivity(PublishPageActivity.class);
                            ToastUtil.displayLongToastMsg(PublishResBaseActivity.this, "发布成功");

                            // Sharing runs through the targets stored by publish; when there are
                            // none, shareNext finishes this activity at once.
                            share(apiResult.getResult());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network errors are logged with code "-1" so they can be told apart from
                        // server replies in analytics.
                        ToastUtil.displayShortToastMsg(PublishResBaseActivity.this, "网络不给力");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("code", "-1");
                        map.put("msg", "网络不给力");
                        MobclickAgent.onEvent(PublishResBaseActivity.this, s1, map);
                        ActivityLoading.dismiss(PublishResBaseActivity.this);
                    }
                }, PublishResBaseActivity.this);
    }

    /**
     * 加入才艺大赛
     * @param content 内容
     * @param coverUrl 封面地址
     */
    private void joinTalent(String content, String coverUrl) {

        HBLog.e("joinTalent", content);
        HBLog.e("joinTalent", coverUrl);

        // Keeps any entries passed in through publishByType and adds to them, unlike addTrend.
        if (params == null) {
            params = new HashMap<>();
        }
        // getInt throws on a missing key, which is caught, so a missing "w" leaves both at 0 and a
        // missing "h" keeps only the width.
        int width = 0, height = 0;
        try {
            JSONObject cObject = new JSONObject(content);
            width = cObject.getInt("w");
            height = cObject.getInt("h");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same location rules as addTrend: coordinates whenever a result exists, address parts
        // only when isAddress is set.
        LocationInfo locInfo = LocationService.getInstance().getLocationResult();
        if (locInfo != null) {
            if (isAddress) { // 是否携带位置信息
                params.put("address", TextUtils.isEmpty(locInfo.getAddr()) ? "" : locInfo.getAddr());
                params.put("province", TextUtils.isEmpty(locInfo.getProvince()) ? "" : locInfo.getProvince());
                params.put("city", TextUtils.isEmpty(locInfo.getCity()) ? "" : locInfo.getCity());
            }
            params.put("latitude", String.valueOf(locInfo.getLatitude()));
            params.put("longitude", String.valueOf(locInfo.getLongitude()));
        }
        params.put("content", content);
        params.put("coverImg", TextUtils.isEmpty(coverUrl) ? "" : coverUrl);
        params.put("coverImgWidth", String.valueOf(width));
        params.put("coverImgHeight", String.valueOf(height));

        if (!TextUtils.isEmpty(words)) {
            params.put("words", words);
        }

        if (tagIdList != null) {
            params.put("tags", tagIdList);
        }

        String occupationStr = null;
        // "occupation" is expected to be a String holding a JSON array; it is taken out so it is
        // not sent under its own name and is sent as a real array under "userProfessions" instead.
        // An unparsable string is logged and left out.
        if (params.containsKey("occupation")) { // 职业
            occupationStr = (String)params.remove("occupation");
        }
        JSONObject paramJson = new JSONObject(params);
        if (!TextUtils.isEmpty(occupationStr)) {
            try {
                JSONArray array = new JSONArray(occupationStr);
                paramJson.put("userProfessions", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HBLog.e("joinTalent", paramJson.toString());
        // Contest sign-ups use their own result events, with unknown types logged as video.
        String publishResultEvent = "";
        switch (resourceType) {
            case 1 :
                publishResultEvent = AnalysisConstant.EVENT_PUBLISH_PHOTO_RESULT_TALENT;
                break;

            case 2 :
                publishResultEvent = AnalysisConstant.EVENT_PUBLISH_VIDEO_RESULT_TALENT;
                break;

            default:
                publishResultEvent = AnalysisConstant.EVENT_PUBLISH_VIDEO_RESULT_TALENT;
                break;
        }

        ToastUtil.displayLongToastMsg(this, "正在报名");
        final String s1 = publishResultEvent;
        // Posts to the sign-up endpoint and expects a TalentUser result instead of a Trend; no
        // sharing follows on this path.
        ApiClientHelper.postApi(ApiSetting.signedup(), new TypeToken<TalentUser>() {
                }, paramJson,
                new Response.Listener<ApiResult<TalentUser>>() {
                    @Override
                    public void onResponse(ApiResult<TalentUser> apiResult) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("code", apiResult.getCode().toString());
                        map.put("msg", apiResult.getMsg());

                        MobclickAgent.onEvent(PublishResBaseActivity.this, s1, map);

                        // 报名结果
                        if (!apiResult.success) {
                            // Unlike addTrend, a server-side failure here also closes the
                            // activity.
                            ToastUtil.displayLongToastMsg(PublishResBaseActivity.this, apiResult.getMsg());
                            ActivityLoading.dismiss(PublishResBaseActivity.this);
                            finish();
                        } else { // 成功的处理
                            // Refreshes the stored profile, then returns RESULT_OK so the caller
                            // knows the sign-up succeeded before this activity closes.
                            LoginManager.refreshUserProfile(PublishResBaseActivity.this);
                            setResult(RESULT_OK, null);

                            ToastUtil.displayLongToastMsg(PublishResBaseActivity.this, "报名成功");
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.displayShortToastMsg(PublishResBaseActivity.this, "网络不给力");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("code", "-1");
                        map.put("msg", "网络不给力");
                        MobclickAgent.onEvent(PublishResBaseActivity.this, s1, map);
                        ActivityLoading.dismiss(PublishResBaseActivity.this);
                    }
                }, PublishResBaseActivity.this);
    }

    /**
     * Dequeues requests posted with this activity so their listeners do not run against a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClientHelper.dequeue(this);
    }

    /**
     * 检查本地资源是否存在
     * @param path 资源地址
     * @return File 返回资源存在的资源；若文件不存在，或者大小为0， 返回null
     */
    private File getFile(String path) {
        // Callers rely on null meaning "not usable": both a missing file and an empty file give
        // null, e.g. a zero-byte cover counts as no cover.
        File file = new File(path);
        if (!file.exists()){
            file = null;
        }else if (file.length() == 0){
            file = null;
        }

        return file;
    }

    private String getKey(int resType) {
        // Key is user id, then current milliseconds, then an extension, with no separator between
        // the first two; e.g. id 7 at time 123 with type 1 gives "7123.jpg", and any type other
        // than 1 gets "mp4".
        return String.format("%s%s.%s", LoginManager.getUser().id, String.valueOf(System.currentTimeMillis()), resType == 1 ? "jpg" : "mp4");
    }

    /**
     * Used after addTrend succeeds; it relies on shareTargetList having been stored by publish.
     */
    private void share(Trend trend) {

        shareObj = new ShareObj();
        shareObj.setShareStyle(1);
        // The trend id must be a numeric string; anything else makes parseInt throw.
        shareObj.setShareId(Integer.parseInt(trend.getId()));
        // Title depends on the trend's resource type: "3", "2" and "1" each use their own format
        // string filled with the app name, and any other type falls back to the trend's words.
        if ("3".equals(trend.getResourceType())) { // 直播
            shareObj.setShareTitle(String.format(getResources().
                    getString(R.string.release_live_share_title), getResources().getString(R.string.app_name)));
        } else if ("2".equals(trend.getResourceType())) { // 视频
            shareObj.setShareTitle(String.format(getResources().
                    getString(R.string.release_video_share_title), getResources().getString(R.string.app_name)));
        } else if ("1".equals(trend.getResourceType())) { // 图片
            shareObj.setShareTitle(String.format(getResources().
                    getString(R.string.release_image_share_title), getResources().getString(R.string.app_name)));
        } else {
            shareObj.setShareTitle(trend.getWords());
        }
        shareObj.setShareDesc(trend.getWords());

        shareNext();
    }

    /**
     * Public variant for callers that hold a trend already; it replaces the stored target list
     * before sharing, so that list is consumed instead.
     */
    public void share(Trend trend, ArrayList<Integer> shareTargetList){

        this.shareTargetList = shareTargetList;

        shareObj = new ShareObj();
        shareObj.setShareStyle(1);
        shareObj.setShareId(Integer.parseInt(trend.getId()));
        if ("3".equals(trend.getResourceType())) { // 直播
            shareObj.setShareTitle(String.format(getResources().
                    getString(R.string.release_live_share_title), getResources().getString(R.string.app_name)));
        } else if ("2".equals(trend.getResourceType())) { // 视频
            shareObj.setShareTitle(String.format(getResources().
                    getString(R.string.release_video_share_title), getResources().getString(R.string.app_name)));
        } else if ("1".equals(trend.getResourceType())) { // 图片
            shareObj.setShareTitle(String.format(getResources().
                    getString(R.string.release_image_share_title), getResources().getString(R.string.app_name)));
        } else {
            shareObj.setShareTitle(trend.getWords());
        }
        shareObj.setShareDesc(trend.getWords());

        shareNext();
    }

    /**
     * Shares to one target per call and calls itself again from each share callback, so targets
     * are handled one after another. The activity finishes once the list is empty.
     */
    public void shareNext() {

        isShare = false;

        // An empty or null list finishes the activity, which is also how the chain ends after the
        // last target.
        if (shareTargetList == null || shareTargetList.size() == 0) {
            finish();
            return;
        }

        isShare = true; // 正在分享

        // Takes the last element, so targets are shared in reverse list order, e.g. [1, 2, 3]
        // shares to 3, then 2, then 1.
        int index = shareTargetList.size() - 1;
        Integer target = shareTargetList.get(index);
        shareTargetList.remove(index);

        HBLog.e("shareTargetList", target.toString());

        // Result, error and cancel all move on to the next target, so one failed or cancelled
        // share does not stop the rest.
        SocialUtils.share(this, target, shareObj,
                new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        HBLog.e("shareTargetList", "onResult");
                        shareNext();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        HBLog.e("shareTargetList", "onError");
                        shareNext();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        HBLog.e("shareTargetList", "onCancel");
                        shareNext();
                    }
                });
    }

    /**
     * Results delivered to this activity are forwarded to each attached fragment; the null check
     * covers a fragment manager that returns no list.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
