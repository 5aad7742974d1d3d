// Stand-in for list-visibility-utils (com.volokh.danylo.visibility_utils.calculator.SingleListViewItemActiveCalculator): keeps the most visible item active.
package com.volokh.danylo.visibility_utils.calculator;

import android.view.View;

import com.volokh.danylo.visibility_utils.items.ListItem;
import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;

import java.util.List;

public class SingleListViewItemActiveCalculator implements ListItemsVisibilityCalculator {
    public interface Callback<T extends ListItem> {
        void activateNewCurrentItem(T item, View view, int position);

        void deactivateCurrentItem(T item, View view, int position);
    }

    private final Callback<ListItem> callback;
    private final List<?> items;
    private ListItem activeItem;
    private int activePosition = -1;

    /** items is read live, so it may be the adapter's own list. */
    public SingleListViewItemActiveCalculator(Callback<ListItem> callback, List<?> items) {
        this.callback = callback;
        this.items = items;
    }

    /** Among positions first..last, activates the item whose view is most visible (the first on a tie). */
    @Override
    public void onScrollStateIdle(ItemsPositionGetter getter, int firstVisiblePosition, int lastVisiblePosition) {
        ListItem best = null;
        View bestView = null;
        int bestPosition = -1, bestPercents = 0;
        for (int pos = Math.max(0, firstVisiblePosition); pos <= lastVisiblePosition && pos < items.size(); pos++) {
            Object o = items.get(pos);
            View view = getter.getViewForPosition(pos);
            if (!(o instanceof ListItem) || view == null) continue;
            int percents = ((ListItem) o).getVisibilityPercents(view);
            if (percents > bestPercents) {
                best = (ListItem) o;
                bestView = view;
                bestPosition = pos;
                bestPercents = percents;
            }
        }
        if (best == null || (best == activeItem && bestPosition == activePosition)) return;
        if (activeItem != null) callback.deactivateCurrentItem(activeItem, getter.getViewForPosition(activePosition), activePosition);
        activeItem = best;
        activePosition = bestPosition;
        callback.activateNewCurrentItem(best, bestView, bestPosition);
    }
}
