/*
 * Shows an end-of-broadcast summary dialog with title, duration, viewer, click and money figures,
 * recommendation images and a row of social share icons. Views exist only after onCreate builds
 * the ViewHolder, so every setter must run once the dialog has been created. Tapping a share icon
 * either toggles it for a later batch share or, once setShareTargetInfo has set a trend id, shares
 * to that channel at once. share and shareNext then send to the selected channels one at a time,
 * each callback starting the next, and finish the host activity when none remain.
 */
package com.sellevo.mocon.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PubUserFinishLayout extends Dialog implements View.OnClickListener {
    /**
     * Held as an Activity because the install checks, the share calls and finishing at the end of
     * the share chain all need one.
     */
    private Activity context;

    /**
     * Share icon per channel key, filled by ViewHolder; an icon's selected state marks its channel
     * for the next share call.
     */
    public Map<Integer,ImageView> shareMap = new HashMap<>();
    private UMShareAPI umShareAPI;
    /**
     * Set once by initShare from whether QQ and WeChat are installed, then read on each icon tap.
     */
    private boolean isQQ = false;
    private boolean isWX = false;
    /**
     * Content of the current share chain; replaced by share and by shareToSingle, then reused by
     * every following shareNext step.
     */
    private ShareObj shareObj;


    /**
     * True while shareNext has sent a share and waits for its callback; false once the chain ends.
     */
    public boolean isShare = false;

    /**
     * Only getZbUser reads this, to build the profile request URL.
     */
    private String userID = "";

    public void setuserId(String userID){
        this.userID = userID;
    }

    /**
     * Pending channel keys; shareNext takes from the end, so the last one added is shared first.
     */
    public ArrayList<Integer> shareTargetList = new ArrayList<>();

    public PubUserFinishLayout(Activity context) {
        super(context, R.style.NewCustomDialog);
        this.context = context;
    }

    public PubUserFinishLayout(Activity context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * The string argument is not used; this builds the same dialog as the single-argument
     * constructor.
     */
    public PubUserFinishLayout(Activity context, String str) {
        super(context, R.style.NewCustomDialog);
        this.context = context;
    }

    private ViewHolder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the ViewHolder is built, because its field initializers
        // look views up by id; until this runs viewHolder is null, so the setters below need the
        // dialog to be created first.
        setContentView(R.layout.pubuser_finish_layout);
        viewHolder = new ViewHolder();


    }

    /**
     * tp 1 shows the yy frame and hides the second recommendation frame, tp 2 does the reverse;
     * any other value changes nothing.
     */
    public void ConfigShowHide(int tp){
        if(tp == 1){
            setShowYY();
            setHidetj2();
        }
        if(tp == 2){
            setHideYY();
            setShowtj2();
        }
    }

    /**
     * Only the first two recommendation frames take a listener here; other tp values are ignored.
     */
    public void setImageClickListener(View.OnClickListener toClick,int tp){
        if(tp == 1)
            viewHolder.framtj1.setOnClickListener(toClick);
        if(tp == 2)
            viewHolder.framtj2.setOnClickListener(toClick);
    }

    /**
     * tp 1, 2 or 3 picks which recommendation image to fill; other values load nothing. A null
     * path becomes an empty string, so Glide is always given a string model.
     */
    public void setImage(String imagePath, int tp) {
        if(StringUtil.isNullOrEmpty(imagePath)){
            imagePath = "";
        }
        if(tp == 1){
            Glide.with(context.getApplicationContext())
                    .load(imagePath).placeholder(R.drawable.blank)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().animate(R.anim.fade_in_image).into(viewHolder.tj1);
        }
        if(tp == 2){
            Glide.with(context.getApplicationContext())
                    .load(imagePath).placeholder(R.drawable.blank)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().animate(R.anim.fade_in_image).into(viewHolder.tj2);
        }
        if(tp == 3){
            Glide.with(context.getApplicationContext())
                    .load(imagePath).placeholder(R.drawable.blank)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().animate(R.anim.fade_in_image).into(viewHolder.tj3);
        }
    }

    public void setYYValue(String value){
        viewHolder.txtyy.setText(value);
    }

    public void setGoBackText(String goBackText) {
        viewHolder.btnGoBack.setText(goBackText);
    }

    public void setViewHolderGoBack(View.OnClickListener listener) {
        viewHolder.btnGoBack.setOnClickListener(listener);
    }

    public void setViewHolderShare(View.OnClickListener listener) {
        viewHolder.btnShare.setOnClickListener(listener);
    }

    /**
     * Also makes the replay button visible, so registering a listener is what reveals it.
     */
    public void setReplayOnClick(View.OnClickListener listener) {
        viewHolder.btnReplay.setVisibility(View.VISIBLE);
        viewHolder.btnReplay.setOnClickListener(listener);
    }

    public void setTime(String timeLong) {
        viewHolder.txttime.setText(timeLong);
    }

    public void setmoney(String money){
        viewHolder.monetText.setText(money);
    }

    /**
     * A null or empty title falls back to a fixed text saying the live broadcast has ended.
     */
    public void setPubTitle(String title){
        if(StringUtil.isNullOrEmpty(title)){
            viewHolder.txttitle.setText("直播已经结束");
        }else{
            viewHolder.txttitle.setText(title);
        }
    }

    public void setSeenum(String count){
        viewHolder.txtseenum.setText(count);
    }

    public void setClicknum(String count){
        viewHolder.txtclicknum.setText(count);
    }

    public void showConvertingDescription() {
        viewHolder.tv_converting_des.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the time, viewer, click and money texts before dismissing, so showing the same dialog
     * again does not display the previous figures.
     */
    public void close() {
        viewHolder.txttime.setText("");
        viewHolder.txtseenum.setText("");
        viewHolder.txtclicknum.setText("");
        viewHolder.monetText.setText("");
        dismiss();
    }

    public void setHideYY(){
        viewHolder.framyy.setVisibility(View.GONE);
    }

    public void setShowYY(){
        viewHolder.framyy.setVisibility(View.VISIBLE);
    }

    public void setHidetj2(){
        viewHolder.framtj2.setVisibility(View.GONE);
    }
    public void setShowtj2(){
        viewHolder.framtj2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Its field initializers run before the constructor body, so all views are found before the
     * share icons are put in the map and wired.
     */
    class ViewHolder {
        TextView txttitle = (TextView) findViewById(R.id.pub_title);
        TextView txttime = (TextView) findViewById(R.id.txt_time);
        TextView txtseenum = (TextView) findViewById(R.id.txt_seenum);
        TextView txtclicknum = (TextView) findViewById(R.id.txt_clicknum);
        TextView tv_converting_des = (TextView) findViewById(R.id.tv_converting_des);
        TextView txtyy = (TextView) findViewById(R.id.txt_yy);
        Button btnGoBack = (Button) findViewById(R.id.btn_goBackIndex);
        Button btnShare = (Button) findViewById(R.id.btn_share);
        TextView monetText = (TextView) findViewById(R.id.txt_money);
        LinearLayout tj = (LinearLayout) findViewById(R.id.pub_tuijian);
        ImageView tj1 = (ImageView)findViewById(R.id.pub_tjimg1);
        ImageView tj2 = (ImageView)findViewById(R.id.pub_tjimg2);
        Button btnReplay = (Button) findViewById(R.id.btn_live_replay);
        ImageView tj3 = (ImageView)findViewById(R.id.pub_tjimg3);
        FrameLayout framyy = (FrameLayout) findViewById(R.id.fram_yy);
        FrameLayout framtj1 = (FrameLayout) findViewById(R.id.fram_tj1);
        FrameLayout framtj2 = (FrameLayout) findViewById(R.id.fram_tj2);

        public ViewHolder() {

            // keys are the share channel ids
            shareMap.put(4, (ImageView) findViewById(R.id.qqzone));//qq空间
            shareMap.put(1, (ImageView) findViewById(R.id.wechat));
            shareMap.put(2, (ImageView) findViewById(R.id.friend));
            shareMap.put(3, (ImageView) findViewById(R.id.qq));
            shareMap.put(0, (ImageView) findViewById(R.id.weibo));
            // Must follow the puts, because initShare attaches listeners only to icons already in
            // shareMap.
            initShare();
        }




    }

    /**
     * After wiring the icons, it preselects the default channel from SocialUtils unless that is
     * -1, so a batch share includes it without a tap.
     */
    public void initShare() {
        umShareAPI = UMShareAPI.get(context);
        isQQ = umShareAPI.isInstall(context, SHARE_MEDIA.QQ);
        isWX = umShareAPI.isInstall(context, SHARE_MEDIA.WEIXIN);
        for (final Map.Entry<Integer, ImageView> entry : shareMap.entrySet()) {
            entry.getValue().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The install check reads the channel from the view's tag, while shareToSingle
                    // uses the map key, so each icon's tag must hold the same number as its key.
                    Integer id = new Integer(v.getTag().toString());
                    // Keys 3 and 4 need QQ, keys 1 and 2 need WeChat, and key 0 has no install
                    // check; a missing app only shows a toast and leaves the selection unchanged.
                    if (id == 4
                            && isQQ == false) {
                        ToastUtil.displayShortToastMsg(context, "未安装QQ");

                    } else if (id == 3
                            && isQQ == false) {
                        ToastUtil.displayShortToastMsg(context, "未安装QQ");

                    } else if ((id == 1
                            || id == 2)
                            && isWX == false) {
                        ToastUtil.displayShortToastMsg(context, "未安装微信");

                    } else {
                        // With no trend id set (-1) a tap toggles the icon for a later share call;
                        // otherwise it shares to this one channel immediately.
                        if(mTrendId == -1){
                            if (v.isSelected()) {
                                v.setSelected(false);
                            } else {
                                v.setSelected(true);
                            }
                        }else{
                            shareToSingle(entry.getKey());
                        }
                    }

                }
            });
        }

        int defaultShareType = SocialUtils.getDefaultSharingChannel(context);
        if(defaultShareType!=-1){
            shareMap.get(defaultShareType).setSelected(true);
        }

    }

    /**
     * Builds the share content with utype as id and title as both title and description, queues
     * every selected channel, then starts the chain. With nothing selected, shareNext finishes the
     * activity at once.
     */
    public void share(int utype,
                      String title) {
        shareObj = new ShareObj();
        shareObj.setShareStyle(1);
        shareObj.setShareId(utype);
        shareObj.setShareTitle(title);
        shareObj.setShareDesc(title);
        for (Map.Entry<Integer, ImageView> entry : shareMap.entrySet()) {
            if (entry.getValue().isSelected()) {
                shareTargetList.add(entry.getKey());

            }
        }
        shareNext();
    }



    /**
     * 分享单个
     */
    private void shareToSingle(int shareType){
        // Uses the trend id and title from setShareTargetInfo. Every outcome calls shareNext, so
        // with an empty queue the host activity finishes after this single share.
        shareObj = new ShareObj();
        shareObj.setShareStyle(1);
        shareObj.setShareId(mTrendId);
        shareObj.setShareTitle(mShareTitle);
        shareObj.setShareDesc(mShareTitle);
        SocialUtils.share(context, shareType, shareObj,new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                HBLog.e("shareTargetList","onResult");
                shareNext();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                HBLog.e("shareTargetList","onError");
                shareNext();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                HBLog.e("shareTargetList","onCancel");
                shareNext();
            }});
    }



    /**
     * Takes the last queued channel, removes it and shares shareObj to it; success, error and
     * cancel all call back into this method, so one failed channel does not stop the rest.
     * Example: queue [1, 3] shares to 3, then to 1, then finishes the activity.
     */
    public void shareNext(){
        isShare = false;
        if(shareTargetList==null||shareTargetList.size()==0){
            context.finish();
        }else{
            isShare = true;
            int index = shareTargetList.size()-1;
            Integer type = shareTargetList.get(index);
            shareTargetList.remove(index);
            HBLog.e("shareTargetList",type.toString());
            SocialUtils.share(context, type, shareObj, new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    HBLog.e("shareTargetList","onResult");
                    shareNext();
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    HBLog.e("shareTargetList","onError");
                    shareNext();
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    HBLog.e("shareTargetList","onCancel");
                    shareNext();
                }
            });
        }
    }


    /**
     * Requests the profile for userID; on a response the share button ends up hidden, and a failed
     * request is ignored.
     */
    private void getZbUser() {
        final String url = ApiSetting.userDetail(userID);

        ApiClientHelper.getApi(url, new TypeToken<UserProfile>() {
        }, new Response.Listener<ApiResult<UserProfile>>() {

            @Override
            public void onResponse(ApiResult<UserProfile> response) {
                if (response.getResult().isFollowed() || response.getResult().id.equals(LoginManager.getUserId())) {
                    viewHolder.btnShare.setVisibility(View.GONE);
                } else {
                    viewHolder.btnShare.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, this);
    }


    private String mShareTitle;
    /**
     * -1 means no trend target, so icon taps toggle selection instead of sharing at once.
     */
    private int mTrendId = -1;
    public void setShareTargetInfo(int mTrendId,String mShareTitle) {
        this.mTrendId = mTrendId;
        this.mShareTitle = mShareTitle;
    }
}
