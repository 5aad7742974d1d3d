/*
 * Shows a publish-finished summary dialog with title, time, viewer, click and money figures and a
 * row of social share icons. Views are bound in onCreate, so setters work only after the dialog
 * has been created. A tap on a share icon toggles it for a batch share unless a trend id is set,
 * in which case it shares to that channel at once. shareNext sends to queued channels one by one,
 * each callback starting the next, and finishes the host activity when the queue is empty.
 */
package com.sellevo.mocon.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.ShareObj;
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

public class PublishFinishLayout extends Dialog implements View.OnClickListener {
    /**
     * Typed as Context, but cast to Activity for the install checks, the share calls and finish,
     * so callers must pass an Activity.
     */
    private Context context;

    /**
     * Share icon per channel key; an icon's selected state marks its channel for the next share
     * call.
     */
    public Map<Integer,ImageView> shareMap = new HashMap<>();
    private UMShareAPI umShareAPI;
    private boolean isQQ = false;
    private boolean isWX = false;
    /**
     * Content of the current share chain, replaced by share and shareToSingle and reused by each
     * shareNext step.
     */
    private ShareObj shareObj;

    /**
     * Pending channels; shareNext removes from the end, so the last one added goes first.
     */
    public ArrayList<Integer> shareTargetList = new ArrayList<>();

    public PublishFinishLayout(Context context) {
        super(context, R.style.NewCustomDialog);
        this.context = context;
    }

    public PublishFinishLayout(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Stored for callers only; nothing in this class reads title or id.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * This overload takes a String, so a String argument picks it over Dialog's
     * setTitle(CharSequence); it only sets the field and leaves the window title alone.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    private int id;

    private ViewHolder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before ViewHolder's field initializers look up views; until then
        // viewHolder is null.
        setContentView(R.layout.publish_finish_layout);
        viewHolder = new ViewHolder();


    }

    /**
     * Has no effect in this dialog.
     */
    public void setImage(String imagePath, int tp) {}

    public void setGoBackText(String goBackText) {
        viewHolder.btnGoBack.setText(goBackText);
    }

    public void setViewHolderGoBack(View.OnClickListener listener) {
        viewHolder.btnGoBack.setOnClickListener(listener);
    }

    public void setViewHolderShare(View.OnClickListener listener) {
        viewHolder.btnShare.setOnClickListener(listener);
    }

    public void setTime(String timeLong) {
        viewHolder.txttime.setText(timeLong);
    }

    /**
     * Passing true hides the share row and false shows it.
     */
    public void setShareLayoutVisible(boolean hidden){
        viewHolder.shareLayout.setVisibility(hidden? View.GONE:View.VISIBLE);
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

    public void setmoney(String money){
        viewHolder.monetText.setText(money);
    }

    /**
     * Clears the figures before dismissing, so a later show of the same dialog starts blank.
     */
    public void close() {
        viewHolder.txttime.setText("");
        viewHolder.txtseenum.setText("");
        viewHolder.txtclicknum.setText("");
        viewHolder.monetText.setText("");
        dismiss();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Field initializers find the views first, then the constructor fills shareMap and wires the
     * icons.
     */
    class ViewHolder {

        TextView txttitle = (TextView) findViewById(R.id.pub_title);
        TextView txttime = (TextView) findViewById(R.id.txt_time);
        TextView txtseenum = (TextView) findViewById(R.id.txt_seenum);
        TextView txtclicknum = (TextView) findViewById(R.id.txt_clicknum);
        Button btnGoBack = (Button) findViewById(R.id.btn_goBackIndex);
        Button btnShare = (Button) findViewById(R.id.btn_share);
        TextView monetText = (TextView) findViewById(R.id.txt_money);
        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.shareLayout);


        public ViewHolder() {

            // keys are the share channel ids
            shareMap.put(4, (ImageView) findViewById(R.id.qqzone));//qq空间
            shareMap.put(1, (ImageView) findViewById(R.id.wechat));
            shareMap.put(2, (ImageView) findViewById(R.id.friend));
            shareMap.put(3, (ImageView) findViewById(R.id.qq));
            shareMap.put(0, (ImageView) findViewById(R.id.weibo));
            // Must follow the puts, since initShare only wires icons already in the map.
            initShare();

        }

    }

    /**
     * Checks QQ and WeChat once, attaches a tap handler to each icon, and preselects the default
     * channel from SocialUtils unless it is -1.
     */
    public void initShare() {
        umShareAPI = UMShareAPI.get(context);
        isQQ = umShareAPI.isInstall((Activity) context, SHARE_MEDIA.QQ);
        isWX = umShareAPI.isInstall((Activity) context, SHARE_MEDIA.WEIXIN);
        for (final Map.Entry<Integer, ImageView> entry : shareMap.entrySet()) {
            entry.getValue().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The install check uses the tag while shareToSingle uses the map key, so each
                    // icon's tag must equal its key.
                    Integer id = new Integer(v.getTag().toString());
                    // Keys 3 and 4 require QQ, keys 1 and 2 require WeChat, and key 0 is never
                    // checked; a missing app only shows a toast.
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
                        // Without a trend id a tap toggles selection; with one it shares to this
                        // channel right away.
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

        int defaultShareType = SocialUtils.getDefaultSharingChannel((Activity) context);
        if(defaultShareType!=-1){
            shareMap.get(defaultShareType).setSelected(true);
        }

    }

    /**
     * Queues every selected channel and starts the chain; if none are selected, shareNext finishes
     * the activity immediately.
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
        // Content comes from setShareTargetInfo; each callback calls shareNext, which finishes the
        // activity when the queue is empty.
        shareObj = new ShareObj();
        shareObj.setShareStyle(1);
        shareObj.setShareId(mTrendId);
        shareObj.setShareTitle(mShareTitle);
        shareObj.setShareDesc(mShareTitle);
        SocialUtils.share((Activity) context, shareType, shareObj,new UMShareListener() {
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
     * Takes the last channel off the queue and shares to it, calling back into this method on
     * result, error or cancel. Example: queue [0, 2] shares to 2, then to 0, then finishes the
     * activity.
     */
    public void shareNext(){
        isShare = false;
        if(shareTargetList==null||shareTargetList.size()==0){
            ((Activity)context).finish();
        }else{
            isShare = true;
            int index = shareTargetList.size()-1;
            Integer type = shareTargetList.get(index);
            shareTargetList.remove(index);
            HBLog.e("shareTargetList",type.toString());
            SocialUtils.share((Activity) context, type, shareObj, new UMShareListener() {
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





    private String mShareTitle;
    /**
     * -1 keeps taps in toggle mode; any other value makes a tap share immediately.
     */
    private int mTrendId = -1;
    public void setShareTargetInfo(int mTrendId,String mShareTitle) {
        this.mTrendId = mTrendId;
        this.mShareTitle = mShareTitle;
    }
    /**
     * True while a share sent by shareNext awaits its callback.
     */
    public boolean isShare = false;
}
