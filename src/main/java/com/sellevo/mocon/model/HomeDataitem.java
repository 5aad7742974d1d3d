/*
 * Groups the possible contents of one home-feed entry, a live show, a video Trend or a
 * BannerConfig ad, together with an int viewType.
 */
package com.sellevo.mocon.model;

import com.sellevo.mocon.core.model.HomeLiveShowItem;
import com.sellevo.mocon.core.model.Trend;

public class HomeDataitem {
    public HomeLiveShowItem live;
    public Trend video;
    public BannerConfig ad;
    public int viewType;
}
