// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search.poi.PoiSearch): nearby search over a place list that a run or test puts in.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static final List<PoiInfo> places = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    /** The places every search answers from (none by default). */
    public static synchronized void setPlaces(List<PoiInfo> list) {
        places.clear();
        if (list != null) places.addAll(list);
    }

    /** Places within radius metres of centre whose name or address holds keyword (any when empty), nearest first. */
    public static synchronized List<PoiInfo> nearby(final LatLng centre, String keyword, int radius) {
        List<PoiInfo> found = new ArrayList<>();
        if (centre == null) return found;
        for (PoiInfo p : places) {
            double d = DistanceUtil.getDistance(centre, p.location);
            if (d < 0 || d > radius) continue;
            if (keyword != null && !keyword.isEmpty()
                    && !(p.name != null && p.name.contains(keyword)) && !(p.address != null && p.address.contains(keyword))) continue;
            found.add(p);
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(centre, a.location), DistanceUtil.getDistance(centre, b.location));
            }
        });
        return found;
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Posts the matching places to the listener on the main thread. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null) return false;
        final List<PoiInfo> list = nearby(option.location, option.keyword, option.radius);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(new PoiResult(list));
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
