// Stand-in for TuSDK (org.lasque.tusdk.core.seles.tusdk.FilterManager): the filter manager; it holds no filters.
package org.lasque.tusdk.core.seles.tusdk;

public class FilterManager {
    public interface FilterManagerDelegate {
        void onFilterManagerInited(FilterManager manager);
    }

    private static final FilterManager SHARED = new FilterManager();

    public static FilterManager shared() {
        return SHARED;
    }
}
