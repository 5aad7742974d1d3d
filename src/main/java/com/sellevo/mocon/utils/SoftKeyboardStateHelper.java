package com.sellevo.mocon.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 软键盘开合监听: 在布局变化时比较根视图高度与可见区域高度,
 * 差值超过根视图高度的 1/4 视为键盘打开
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> mListeners = new CopyOnWriteArrayList<>();
    private final View mRootView;
    private boolean mIsSoftKeyboardOpened;
    private int mLastKeyboardHeight;

    public SoftKeyboardStateHelper(View view) {
        mRootView = view.getRootView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        int rootHeight = mRootView.getHeight();
        int heightDiff = rootHeight - (r.bottom - r.top);
        boolean opened = rootHeight > 0 && heightDiff > rootHeight / 4;
        if (opened && !mIsSoftKeyboardOpened) {
            mIsSoftKeyboardOpened = true;
            mLastKeyboardHeight = heightDiff;
            for (SoftKeyboardStateListener l : mListeners) {
                l.onSoftKeyboardOpened(heightDiff);
            }
        } else if (!opened && mIsSoftKeyboardOpened) {
            mIsSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener l : mListeners) {
                l.onSoftKeyboardClosed();
            }
        }
    }

    public boolean isSoftKeyboardOpened() {
        return mIsSoftKeyboardOpened;
    }

    public int getLastSoftKeyboardHeightInPx() {
        return mLastKeyboardHeight;
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        boolean wasEmpty = mListeners.isEmpty();
        mListeners.add(listener);
        if (wasEmpty) {
            ViewTreeObserver observer = mRootView.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(this);
            observer.addOnGlobalLayoutListener(this);
        }
    }

    /** 移除监听; 没有监听者时同时从 ViewTreeObserver 注销 */
    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty() && mRootView.getViewTreeObserver().isAlive()) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
