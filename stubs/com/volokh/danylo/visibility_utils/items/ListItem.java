// Stand-in for list-visibility-utils (com.volokh.danylo.visibility_utils.items.ListItem): an item that can say how visible its view is and be made active.
package com.volokh.danylo.visibility_utils.items;

import android.view.View;

public interface ListItem {
    /** How much of the view is visible, 0 to 100. */
    int getVisibilityPercents(View view);

    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);
}
