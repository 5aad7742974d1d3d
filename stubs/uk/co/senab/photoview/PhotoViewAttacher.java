// Stand-in for PhotoView (uk.co.senab.photoview.PhotoViewAttacher): holds the tap listener type.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {
    public interface OnViewTapListener {
        /** A single tap at (x, y) in the view's coordinates. */
        void onViewTap(View view, float x, float y);
    }
}
