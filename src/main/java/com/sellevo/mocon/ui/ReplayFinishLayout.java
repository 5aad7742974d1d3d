package com.sellevo.mocon.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.StringUtil;

/**
 * Every setter goes through viewHolder, which is null until onCreate runs. onCreate runs on the
 * first show(), so call setters after showing.
 */
public class ReplayFinishLayout extends Dialog implements View.OnClickListener {

    private ViewHolder viewHolder;

    private Context context;

    public ReplayFinishLayout(Context context) {
        super(context, R.style.CustomDialog1);
        this.context = context;
    }

    public ReplayFinishLayout(Context context, int them) {
        super(context, them);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replay_finish_layout);
        // The ViewHolder field initializers call findViewById, so it must be built after
        // setContentView.
        viewHolder = new ViewHolder();
    }

    class ViewHolder {
        TextView txttitle = (TextView) findViewById(R.id.pub_title);
        TextView txttime = (TextView) findViewById(R.id.txt_time);
        TextView txtseenum = (TextView) findViewById(R.id.txt_seenum);
        TextView txtclicknum = (TextView) findViewById(R.id.txt_clicknum);
        Button btnGoBack = (Button) findViewById(R.id.btn_goBackIndex);
        Button btnShare = (Button) findViewById(R.id.btn_share);
        LinearLayout tj = (LinearLayout) findViewById(R.id.pub_tuijian);
        ImageView tj1 = (ImageView) findViewById(R.id.pub_tjimg1);
        ImageView tj2 = (ImageView) findViewById(R.id.pub_tjimg2);

        public ViewHolder() {
        }
    }

    /**
     * 是否显示推荐信息
     *
     * @param istj boolean
     */
    public void isShowTj(boolean istj) {
        if (istj) {
            viewHolder.tj.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tj.setVisibility(View.GONE);
        }
    }

    /**
     * 设置推荐图片
     *
     * @param url String
     * @param tp  InerType 1=tj1,2=tj2
     */
    public void setImage(String url, int tp) {
        // A null URL becomes "", so load() always receives a string.
        String newUrl = StringUtil.isNullOrEmpty(url) ? "" : url;
        ImageView view = null;
        // tp values other than 1 or 2 leave both images untouched.
        if (tp == 1) {
            view = viewHolder.tj1;
        } else if (tp == 2) {
            view = viewHolder.tj2;
        } else {
            return;
        }
        // The application context ties this load to the application lifecycle rather than the host
        // activity.
        Glide.with(context.getApplicationContext()).load(newUrl)
                .placeholder(R.drawable.blank).diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().
                animate(R.anim.fade_in_image).
                into(view);
    }

    /**
     * 给图片添加点击事件
     *
     * @param listener View.OnClickListener
     * @param tp       InerType 1=tj1,2=tj2
     */
    public void setImageClickListener(View.OnClickListener listener, int tp) {
        // Any tp other than 1 or 2 sets no listener.
        if (tp == 1) {
            viewHolder.tj1.setOnClickListener(listener);
        }
        if (tp == 2) {
            viewHolder.tj2.setOnClickListener(listener);
        }
    }

    /**
     * 返回键文字
     *
     * @param btnname String
     */
    public void setGoBackText(String btnname) {
        viewHolder.btnGoBack.setText(btnname);
    }

    /**
     * 添加back监听
     *
     * @param listener OnClickListener
     */
    public void setViewHolderGoBack(View.OnClickListener listener) {
        viewHolder.btnGoBack.setOnClickListener(listener);
    }

    /**
     * 添加分享监听
     */
    public void setViewHolderShare(View.OnClickListener listener) {
        viewHolder.btnShare.setOnClickListener(listener);
    }

    /**
     * 设置时间
     *
     * @param time String
     */
    public void setTime(String time) {
        viewHolder.txttime.setText(time);
    }

    /**
     * 设置标题
     *
     * @param title String
     */
    public void setPubTitle(String title) {
        if (StringUtil.isNullOrEmpty(title)) {
            // A null or empty title shows the fixed "ended" text instead.
            viewHolder.txttitle.setText("直播已经结束");
        } else {
            viewHolder.txttitle.setText(title);
        }
    }

    /**
     * 设置观看人数
     *
     * @param seenum String
     */
    public void setSeenum(String seenum) {
        viewHolder.txtseenum.setText(seenum);
    }

    /**
     * 设置点赞次数
     *
     * @param clicknum String
     */
    public void setClicknum(String clicknum) {
        viewHolder.txtclicknum.setText(clicknum);
    }


    /**
     * 关闭
     */
    public void close() {
        // Only the time and counts are cleared before dismissing. The title and images keep their
        // values.
        viewHolder.txttime.setText("");
        viewHolder.txtseenum.setText("");
        viewHolder.txtclicknum.setText("");
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
    }
}
