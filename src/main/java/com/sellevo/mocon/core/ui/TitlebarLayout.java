/*
 * Provides a title bar view inflated from R.layout.title_bar with a title, a left back or cancel
 * control, a right action that is either text or an icon, and a separate collect icon.
 * Constructors inflate the layout and then cache the child views, so every setter assumes those
 * lookups succeeded. The setTitle variants that take a listener pick which left control is visible
 * and give it the listener. The setActionBtn variants switch the right action between its text and
 * icon forms.
 */
package com.sellevo.mocon.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevo.mocon.R;

/**
 * 建议使用下面的形式，统一接口使用，便于管理
    . 方案1: {@link #setActionBtn(String, OnClickListener)}只支持文字
    . 方案2: {@link #setActionBtn(int, OnClickListener)}只支持图片
 */
public class TitlebarLayout extends FrameLayout {

    ImageButton mBackBtn;
    TextView mCancelTv;
    TextView mTitleTv;
    TextView mActionTv;
    ImageView mActionIv;
    ImageView mactionCol;
    View mUnderLine;

    View rootView;

    private Context context;

    /**
     * Caches child views and must run after inflate, since before that findViewById finds nothing.
     */
    private void inject() {
        rootView = findViewById(R.id.rootView);
        mBackBtn = (ImageButton) findViewById(R.id.backBtn);
        mCancelTv = (TextView) findViewById(R.id.cancelTv);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
        mActionTv = (TextView) findViewById(R.id.actionTv);
        mActionIv = (ImageView) findViewById(R.id.actionIv);
        mactionCol = (ImageView) findViewById(R.id.actionCol);
        mUnderLine = (View) findViewById(R.id.subTitleLiner);
       
    }

    /**
     * 设置右边按键文本颜色
     */
    public void setRightBtnCorlor(int nId){
    	// nId is a color resource id resolved through the context's resources, not a color value.
    	mActionTv.setTextColor(getContext().getResources().getColor(nId));
    }
    public void setLeftImage(int rId){
    	mBackBtn.setImageResource(rId);
    }
    public void setRightImage(int rId){
    	mActionIv.setImageResource(rId);
    }
    
    public void setCollectImage(int rId){
    	mactionCol.setImageResource(rId);
    }

    public TitlebarLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TitlebarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TitlebarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

	private void init() {
        inflate(getContext(), R.layout.title_bar, this);
        inject();
    }
    
    public void transparentBg(){
    	// Resource 0 clears the root background; the underline becomes INVISIBLE, so it still
    	// takes up its space.
    	rootView.setBackgroundResource(0);
    	mUnderLine.setVisibility(View.INVISIBLE);
    }

    public void setTitle(String title) {
        if (title != null) {
            mTitleTv.setText(title);
        }
    }
    
    public void setTitle(int nText) {
       
      mTitleTv.setText(nText);
    }
    
    public void setTitle(String title, int color) {
        if (title != null) {
            mTitleTv.setText(title);
            mTitleTv.setTextColor(color);
        }
    }
    
    public void setTitle(String title, OnClickListener clickBackListener) {
        // Shows the back button with no cancel text; the empty leftName is not used in that
        // branch.
        setTitle(title, false, "", false, clickBackListener);
    }

    /**
     * 带左边取消按钮的 通用标题，叫传入给左边按钮设置监听
     * 
     * @param title
     * @param clickBackListener
     */
    public void setTitleWithCancel(String title, OnClickListener clickBackListener) {
    	// Replaces the back button with a cancel text label from R.string.cancel and gives that
    	// label the listener.
    	setTitle(title, true, getContext().getString(R.string.cancel), false, clickBackListener);
    }

   
    public void setClickBackListener(OnClickListener clickListener) {
        mBackBtn.setOnClickListener(clickListener);
    }

    /**
     * 设置标题及左边按钮
     * 
     * @param title
     * @param isLeftAction true－显示左边文字按钮并隐藏返回按钮，false－显示返回按钮
     * @param leftName 左边按钮显示的文字
     * @param onlyClickLeft 未使用
     * @param clickLeftListener 左边按钮的点击事件，为null时不设置
     */
    private void setTitle(String title, boolean isLeftAction, String leftName, boolean onlyClickLeft, OnClickListener clickLeftListener) {
        // A null title leaves the current text, but the left controls are still switched.
        if (title != null) {
            mTitleTv.setText(title);
        }

        // target is whichever left control is made visible, so the listener goes only to the shown
        // one; a null listener keeps any earlier listener.
        View target;
        if (isLeftAction) {
            mBackBtn.setVisibility(View.GONE);
            mCancelTv.setVisibility(View.VISIBLE);
            mCancelTv.setText(leftName);
            target = mCancelTv;
        } else {
            mBackBtn.setVisibility(View.VISIBLE);
            mCancelTv.setVisibility(View.GONE);
            target = mBackBtn;
        }

        if (clickLeftListener != null) {
            target.setOnClickListener(clickLeftListener);
        }

    }

    /**
     * 右边按钮，显示文本,
     * @param actionTxt 右侧按钮显示的文本
     * @param clickActionListener 右侧按钮的点击监听 或者 回调
     */
    public void setActionBtn(String actionTxt, OnClickListener clickActionListener) {
        // Empty or null text leaves the text button's visibility and text as they were, yet the
        // icon is still hidden and the listener is still attached to the text button.
        if (!TextUtils.isEmpty(actionTxt)) {
            mActionTv.setVisibility(View.VISIBLE);
            mActionTv.setText(actionTxt);
        }
        mActionIv.setVisibility(View.GONE);
        if (clickActionListener != null) {
            mActionTv.setOnClickListener(clickActionListener);
        }

    }

    /**
     * 右边按钮，显示图标
     * 
     * @param actionIconResId 图标资源id
     * @param clickActionListener 右侧按钮的点击监听 或者 回调
     */
    public void setActionBtn(int actionIconResId, OnClickListener clickActionListener) {
        // The text button is always hidden; the icon is shown only for a positive resource id, so
        // 0 leaves the icon's visibility unchanged.
        mActionTv.setVisibility(View.GONE);
        if (actionIconResId > 0) {
            mActionIv.setVisibility(View.VISIBLE);
            mActionIv.setImageResource(actionIconResId);
        }
        if (clickActionListener != null) {
            mActionIv.setOnClickListener(clickActionListener);
        }
    }
    public void setColBtn(int actionIconResId) {
    	// Hidden first so that an id of 0 or less leaves the collect icon hidden; for example,
    	// setColBtn(0) hides it, while a positive id shows that image.
    	mactionCol.setVisibility(View.GONE);
        if (actionIconResId > 0) {
        	mactionCol.setVisibility(View.VISIBLE);
        	mactionCol.setImageResource(actionIconResId);
        }
      }
    public void setColBtn(int actionIconResId, OnClickListener clickActionListener) {
    	mactionCol.setVisibility(View.GONE);
        if (actionIconResId > 0) {
        	mactionCol.setVisibility(View.VISIBLE);
        	mactionCol.setImageResource(actionIconResId);
        }
        if (clickActionListener != null) {
        	mactionCol.setOnClickListener(clickActionListener);
        }
    }
    
    /**
     * Only the text form of the right action is affected; the icon keeps its enabled state.
     */
    public void setActionBtnEnable(boolean enable) {
        mActionTv.setEnabled(enable);
    }

    /**
     * Hides both forms of the right action; the collect icon is left as it was.
     */
    public void hideActionBtn() {
        mActionTv.setVisibility(View.GONE);
        mActionIv.setVisibility(View.GONE);
    }

    public View getBottomLine() {
        return mUnderLine;
    }

    public void hideBackBtn() {
        mBackBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    
}
