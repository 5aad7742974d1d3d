// Stand-in for PhotoView (uk.co.senab.photoview.PhotoView): an ImageView that reports single taps (or clicks) to its OnViewTapListener; no zooming.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnViewTapListener tapListener;
    private final GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** A click (e.g. from accessibility or performClick) counts as a tap at the centre. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        tap(getWidth() / 2f, getHeight() / 2f);
        return handled || tapListener != null;
    }

    private void tap(float x, float y) {
        if (tapListener != null) tapListener.onViewTap(this, x, y);
    }
}
