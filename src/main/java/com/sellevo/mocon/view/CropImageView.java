package com.sellevo.mocon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 裁剪视图：setDrawable(图片, 裁剪框宽, 高) 后图片按 centerCrop 铺满裁剪框，
 * 可拖动、双指缩放（图片始终覆盖裁剪框），getCropImage() 取得裁剪框内的位图。
 */
public class CropImageView extends View {
    private Drawable mDrawable;
    private int mCropWidth;
    private int mCropHeight;
    private final Matrix mMatrix = new Matrix();
    private final RectF mBounds = new RectF();
    private float mMinScale = 1;
    private float mLastX;
    private float mLastY;
    private final ScaleGestureDetector mScaleDetector;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = Math.max(detector.getScaleFactor(), mMinScale / scale);
                factor = Math.min(factor, mMinScale * 5 / scale);
                mMatrix.postScale(factor, factor, detector.getFocusX() - cropLeft(), detector.getFocusY() - cropTop());
                fixTranslation();
                invalidate();
                return true;
            }
        });
    }

    /**
     * @param width  裁剪框宽（<=0 时用视图宽）
     * @param height 裁剪框高（<=0 时用视图高）
     */
    public void setDrawable(Drawable drawable, int width, int height) {
        mDrawable = drawable;
        mCropWidth = width > 0 ? width : getWidth();
        mCropHeight = height > 0 ? height : getHeight();
        mMatrix.reset();
        if (drawable != null) {
            int dw = Math.max(1, drawable.getIntrinsicWidth());
            int dh = Math.max(1, drawable.getIntrinsicHeight());
            drawable.setBounds(0, 0, dw, dh);
            mMinScale = Math.max(mCropWidth / (float) dw, mCropHeight / (float) dh);
            mMatrix.setScale(mMinScale, mMinScale);
            mMatrix.postTranslate((mCropWidth - dw * mMinScale) / 2f, (mCropHeight - dh * mMinScale) / 2f);
        }
        invalidate();
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    private float cropLeft() {
        return (getWidth() - mCropWidth) / 2f;
    }

    private float cropTop() {
        return (getHeight() - mCropHeight) / 2f;
    }

    private float currentScale() {
        float[] v = new float[9];
        mMatrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /** 保证图片覆盖裁剪框（矩阵坐标以裁剪框左上角为原点） */
    private void fixTranslation() {
        if (mDrawable == null) {
            return;
        }
        mBounds.set(mDrawable.getBounds());
        mMatrix.mapRect(mBounds);
        float l = 0, t = 0, r = mCropWidth, b = mCropHeight;
        float dx = 0, dy = 0;
        if (mBounds.left > l) dx = l - mBounds.left;
        else if (mBounds.right < r) dx = r - mBounds.right;
        if (mBounds.top > t) dy = t - mBounds.top;
        else if (mBounds.bottom < b) dy = b - mBounds.bottom;
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawable == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    fixTranslation();
                    invalidate();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
                if (event.getPointerCount() > keep) {
                    mLastX = event.getX(keep);
                    mLastY = event.getY(keep);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawable == null) {
            return;
        }
        int save = canvas.save();
        canvas.clipRect(cropLeft(), cropTop(), cropLeft() + mCropWidth, cropTop() + mCropHeight);
        canvas.translate(cropLeft(), cropTop());
        canvas.concat(mMatrix);
        mDrawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * 裁剪框内的图像
     */
    public Bitmap getCropImage() {
        if (mDrawable == null || mCropWidth <= 0 || mCropHeight <= 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(mCropWidth, mCropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.concat(mMatrix);
        mDrawable.draw(canvas);
        return bmp;
    }
}
