// Stand-in for list-visibility-utils (com.volokh.danylo.visibility_utils.calculator.ListItemsVisibilityCalculator): works out which list item is active after scrolling.
package com.volokh.danylo.visibility_utils.calculator;

import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;

public interface ListItemsVisibilityCalculator {
    void onScrollStateIdle(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int lastVisiblePosition);
}
