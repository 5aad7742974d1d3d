/*
 * Base for timed canvas effects: subclasses keep their size, record the first frame time in
 * mStartTime, draw by elapsed time, and set mIsEnd when finished.
 */
package com.sellevo.mocon.core.view.animItem;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * @ClassName: BaseAnimItem
 * @Description: 动画效果基础类
 */
public abstract class BaseAnimItem {
    protected int mWidth;
    protected int mHeight;
    protected long mStartTime = 0;
    protected boolean mIsEnd = false;

    public boolean isEnd() {
        return mIsEnd;
    }

    public abstract void draw(Canvas canvas, Paint paint, long time);

    public abstract void clean();
}
