package com.sellevo.mocon.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：setTargetView() 把目标 View 包进 FrameLayout（已是 FrameLayout 子 View 时直接加入），
 * 角标叠在目标上方。setShowMsg() 为带数字的圆角标，setShowDot() 为小红点。
 */
public class BadgeView extends TextView {
    private final float mDensity;
    private boolean mDotMode;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        }
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setShowMsg();
    }

    private int dp(float v) {
        return Math.round(v * mDensity);
    }

    private void setBackgroundShape(float radiusDp) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(dp(radiusDp));
        bg.setColor(Color.parseColor("#FFFF3B30"));
        setBackground(bg);
    }

    /** 数字角标 */
    public void setShowMsg() {
        mDotMode = false;
        setBackgroundShape(9);
        setPadding(dp(5), dp(1), dp(5), dp(1));
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        setText(getText());
    }

    /** 小红点 */
    public void setShowDot() {
        mDotMode = true;
        setBackgroundShape(4);
        setPadding(0, 0, 0, 0);
        setMinWidth(dp(8));
        setMinHeight(dp(8));
        super.setText("", BufferType.NORMAL);
    }

    public boolean isDotMode() {
        return mDotMode;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(mDotMode ? "" : text, type);
    }

    public void showOrHide(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setBadgeCount(int count) {
        setText(count > 99 ? "99+" : String.valueOf(count));
    }

    private FrameLayout.LayoutParams frameParams() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            return (FrameLayout.LayoutParams) lp;
        }
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
        setLayoutParams(flp);
        return flp;
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams lp = frameParams();
        lp.gravity = gravity;
        setLayoutParams(lp);
    }

    /** 外边距（dp） */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams lp = frameParams();
        lp.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        setLayoutParams(lp);
    }

    public void setBadgeMargin(int margin) {
        setBadgeMargin(margin, margin, margin, margin);
    }

    /**
     * 把角标挂到目标 View 上
     */
    public void setTargetView(View target) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this, frameParams());
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetLp = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout wrapper = new FrameLayout(getContext());
        parent.addView(wrapper, index, targetLp);
        int w = targetLp == null || targetLp.width == 0 || targetLp.width == ViewGroup.LayoutParams.MATCH_PARENT
                ? ViewGroup.LayoutParams.MATCH_PARENT : targetLp.width;
        int h = targetLp == null || targetLp.height == 0 || targetLp.height == ViewGroup.LayoutParams.MATCH_PARENT
                ? ViewGroup.LayoutParams.MATCH_PARENT : targetLp.height;
        wrapper.addView(target, new FrameLayout.LayoutParams(w, h));
        wrapper.addView(this, frameParams());
    }
}
