/*
 * Handles Getui push as a lazily created singleton. It starts the SDK, keeps the push client id in
 * AppGlobalSetting, and turns incoming JSON messages into notifications or callbacks.
 * GetuiPushReceiver feeds it raw payloads through handlePushData and new client ids through
 * onReceiveClientId. Two settings keys, the cached id and an uploaded flag, are updated together
 * so that a failed upload is tried again on the next client-id callback. Message types are routed
 * by their first letter to notifications, to follow/fan listeners or to one deposit callback.
 */
package com.sellevo.mocon.push;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.EnterLoadingActivity;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.application.AuthenticationManager;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SharedPreferencesUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.model.PushData;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.sellevo.mocon.core.network.MoconNetworkConfigure;
import com.sellevo.mocon.utils.NotificationUtil;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;

public class GTPushManager {
    private static final String TAG = "GTPushManager";

    private static GTPushManager sInstance = null;
    
    /**
     * Title passed to every notification. initialize replaces it with the app_name string resource
     * when it is given a non-null context.
     */
    private static String APP_NAME = "猫空星球";
    
    private static final String PUSH_TYPE_DEPOSIT = "R";
    
    private static final String PUSH_TYPE_NOTIFICATION = "L";
    private static final String PUSH_TYPE_NOTIFICATION_NEW = "N";
    private static final String PUSH_TYPE_SELF_CENTER = "F";
    private static final String PUSH_TYPE_FOLLOW_NEW = "T";

    private Context mContext;
    /**
     * Static list in which addNewFollowMessageListener skips duplicates by equals. handlePushData
     * calls every entry in insertion order.
     */
    private static ArrayList<onNewFollowMessageListener> mListenerArray = new ArrayList<GTPushManager.onNewFollowMessageListener>();
    /**
     * Holds only one deposit callback. setDepositCallBack replaces any previous one, and R-type
     * messages go to it alone.
     */
    private depositCallback mDepositCb;

    public interface onNewFollowMessageListener{
        void onNewFollowTrendReceiver(String msgData, PushData pushData);
        void onNewFansNumReceiver(PushData pushData);
    }

    public interface depositCallback{
        void depositDone(int status, String reason);
    }
    public void setDepositCallBack(depositCallback cb){
        mDepositCb = cb;
    }

    public void removeDepositCallBackListener(){
        if(mDepositCb != null){
            mDepositCb = null;
        }
    }
    /**
     * Clears every registered follow listener, not just the caller's, so one screen calling it
     * also silences all the others.
     */
    public void removeFollowMessageListener(){
        if(mListenerArray.size() > 0){
            mListenerArray.clear();
        }
    }

    public void addNewFollowMessageListener(onNewFollowMessageListener listener){
        if( !mListenerArray.contains(listener) ){
            mListenerArray.add(listener);
        }
    }
    
    public static synchronized GTPushManager getInstance() {
        if (sInstance == null) {
            sInstance = new GTPushManager();
        }
        return sInstance;
    }
    
    private GTPushManager() {}
    /**
     * Starts the Getui SDK with the given context. A null context leaves APP_NAME at its default
     * value.
     */
    public void initialize(Context context) {
        HBLog.i(TAG, "Initilizing Getui push service...");
        if(context != null){
            APP_NAME = context.getResources().getString(R.string.app_name);
        }
        mContext = context;
        PushManager.getInstance().initialize(context);
    }
    
    public String getClientId() {
        String cid = new AppGlobalSetting(MoconNetworkConfigure.getAppContext()).getStringGlobalItem("push_client_id", null);
        HBLog.i(TAG, "Get client id: " + cid);
        return cid;
    }

    private void persistClientId(String cid) {
        if (cid == null || cid.isEmpty()) {
            return;
        }

        new AppGlobalSetting(MoconNetworkConfigure.getAppContext()).setStringGlobalItem("push_client_id", cid);
        HBLog.i(TAG, "Set client id to " + cid);
    }

    /**
     * Only a response with success set marks the id as uploaded. A failed result or a network
     * error leaves the flag false, so a later callback retries the upload.
     */
    public void uploadClientId(final String cid) {
        HBLog.i(TAG, "Uploading client id " + cid);
        ApiClientHelper.getApi(ApiSetting.uploadGetuiCid(cid),
                new TypeToken<Object>() {},
                new Response.Listener<ApiResult<Object>>() {
                    @Override
                    public void onResponse(ApiResult<Object> apiResult) {
                        if (!apiResult.success) {
                            HBLog.e(TAG, "Failed to upload client id " + cid + ", error: " + apiResult.getMsg());
                        } else {
                            setClientIdIsUploadedStatus(true);
                            HBLog.e(TAG, "Client id " + cid + " is uploaded to server");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HBLog.e(TAG, "Failed to upload client id " + cid + ", error: " + volleyError);
                    }
                }, this);
    }

    /**
     * Parses one JSON push message and dispatches on its type prefix. Example: while logged in, L5
     * shows the administrator notification, T1 goes to every follow listener with the raw JSON,
     * and R0 goes to the deposit callback.
     */
    public void handlePushData(String msgData) {
        HBLog.d(TAG, "Receive push message: " + msgData);

        // Gson returns null for empty input, which the check below treats as a format error.
        // Malformed JSON makes fromJson throw instead.
        PushData mDataItem = new Gson().fromJson(msgData, PushData.class);
        if(mDataItem == null || StringUtil.isNullOrEmpty(mDataItem.getType())){
            HBLog.d(TAG, "push message format error!");
            return;
        }

        //推送直播

        HBLog.w(TAG, "<======receive push live:"+msgData);
        // Acknowledges receipt with 1 whenever a message id is present, before any type handling,
        // and ignores the outcome. NotificationReceiver reports the same id with 2.
        if (!TextUtils.isEmpty(mDataItem.getMsgid())){
            ApiClientHelper.getApi(ApiSetting.reportReceivedPush(mDataItem.getMsgid(), 1),
                    new TypeToken<Object>() {},
                    new Response.Listener<ApiResult<Object>>() {
                        @Override
                        public void onResponse(ApiResult<Object> objectApiResult) {

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    }, null);
        }
        // N-prefixed types are handled only here. N0 gives a live-start notification carrying the
        // sid, and any other N type gives an enter-app notification.
        if(mDataItem.getType().startsWith(PUSH_TYPE_NOTIFICATION_NEW)) {

            if(mDataItem.getType().equals("N0")) {
                NotificationUtil.createNotificationForLiveStart(HuabanApplication.getInstance().getApplicationContext(), mDataItem.getSid(), mDataItem.getMsgid(), APP_NAME, mDataItem.getText());
            } else {
                NotificationUtil.createNotificationForEnterapp(HuabanApplication.getInstance().getApplicationContext(), mDataItem.getMsgid(), APP_NAME, mDataItem.getText());
            }
        } else {
            if(mDataItem.getType().startsWith(PUSH_TYPE_NOTIFICATION)){
                // Logged-out users get a plain notification opening EnterLoadingActivity whatever
                // the L subtype is. L5 and L6 are only treated specially when a user is logged in.
                if (LoginManager.isLoggedIn()) {
                    if (mDataItem.getType().equals("L5")) {
                        // 管理员发的消息都发放到同一个界面上
                        NotificationUtil.createMinistratorNotification( HuabanApplication.getInstance().getApplicationContext(), APP_NAME,mDataItem);
                    } else if (mDataItem.getType().equals("L6")) { // 认证
                        dealAuthenticationPush(mDataItem);
                    } else {
                        NotificationUtil.createDefaultNotification(HuabanApplication.getInstance().getApplicationContext(),
                                UserHomePageActivity.class, mDataItem.getMsgid(), APP_NAME, mDataItem.getText(), mDataItem.getSid());
                    }
                } else {
                    NotificationUtil.createDefaultNotification(HuabanApplication.getInstance().getApplicationContext(),
                            EnterLoadingActivity.class, mDataItem.getMsgid(), APP_NAME, mDataItem.getText());
                }
            }

            if(mDataItem.getType().startsWith(PUSH_TYPE_FOLLOW_NEW)){
                if(mListenerArray.size() > 0){
                    // Iterates the shared list directly, so a listener that adds or clears
                    // listeners inside its callback would cause a ConcurrentModificationException.
                    for (onNewFollowMessageListener listener : mListenerArray)
                    {
                        listener.onNewFollowTrendReceiver(msgData, mDataItem);
                    }
                }
            }

            if(mDataItem.getType().startsWith(PUSH_TYPE_SELF_CENTER) ){
                // Only F0 reaches the fan-count listeners; other F types are ignored.
                if(mDataItem.getType().equals("F0") && mListenerArray.size() > 0){
                    for (onNewFollowMessageListener listener : mListenerArray)
                    {
                        listener.onNewFansNumReceiver(mDataItem);
                    }
                }
            }


            if(mDataItem.getType().startsWith(PUSH_TYPE_DEPOSIT)){
                if(mDepositCb != null){
                    mDepositCb.depositDone(mDataItem.getStatus(), mDataItem.getText());
                }
            }
        }
    }

    /**
     * 处理认证的通知消息
     */
    private void dealAuthenticationPush(PushData mDataItem) {
        // Does nothing without a logged-in user. Otherwise it refreshes authentication state
        // first, then stores the blacked-show flag for status 3 and shows no notification, or
        // opens HomePageActivity for any other status.
        UserProfile user = LoginManager.getUser();
        if (user != null){
            new AuthenticationManager().refresh(true);

            int status = mDataItem.getStatus();
            if (3 == status) {
                SharedPreferencesUtil.write(HuabanApplication.getInstance().getApplicationContext(), AuthenticationManager.AUTHENTICATION_BLACKED_SHOW, "0");
             } else {
                NotificationUtil.createDefaultNotification(HuabanApplication.getInstance().getApplicationContext(),
                        HomePageActivity.class, mDataItem.getMsgid(), APP_NAME, mDataItem.getText());
            }
        }
    }

    /**
     * 内存中的新ClientId和cache中的ClientId是否一致
     * @return 不一致返回true
     */
    private boolean clientIdIsChanged(String cid) {
        // A null id counts as unchanged. Example: cached abc with new xyz gives true, and nothing
        // cached with new abc also gives true.
        boolean changed = false;

        if (cid != null) {
            String cachedId = getClientId();

            changed = !cid.equals(cachedId);
        }

        return changed;
    }

    /**
     * 获取到Getui client id的回调
     */
    public void onReceiveClientId(String clientId) {

        // Client ids received while logged out are neither cached nor uploaded.
        if (LoginManager.isLoggedIn()) {
            // Example: with the uploaded flag true and abc cached, a new abc does nothing, while a
            // new xyz is cached and uploaded again.
            if (!clientIdIsUploaded() || clientIdIsChanged(clientId)) {
                // 1 将此clientId更新到缓存
                persistClientId(clientId);
                // The flag is cleared before uploading, so it reads false until the success
                // handler in uploadClientId sets it. This keeps a failed upload eligible for
                // retry.
                setClientIdIsUploadedStatus(false);
                // 2 上传此clientId到服务器(uploadClientId()中，如果上传成功了，
                // 再默认设置该clientId已上传)
                uploadClientId(clientId);
            }

        } else {
            HBLog.i(TAG, "user doesn't login");
        }

    }

    /**
     * Both flag helpers share the client_id_is_uploaded key. An unset key reads as false, so the
     * first client-id callback while logged in uploads.
     */
    private void setClientIdIsUploadedStatus(boolean flag) {
        new AppGlobalSetting(MoconNetworkConfigure.getAppContext()).setBooleanGlobalItem("client_id_is_uploaded", flag);
    }

    private boolean clientIdIsUploaded() {
        return new AppGlobalSetting(MoconNetworkConfigure.getAppContext()).getBooleanGlobalItem("client_id_is_uploaded", false);
    }
}
