// Stand-in for list-visibility-utils (com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter): finds the view that shows a list position.
package com.volokh.danylo.visibility_utils.scroll_utils;

import android.view.View;

public interface ItemsPositionGetter {
    /** The view showing the adapter position, or null when it is not laid out. */
    View getViewForPosition(int position);
}
