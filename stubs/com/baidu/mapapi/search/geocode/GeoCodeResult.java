// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search.geocode.GeoCodeResult): a forward geocoding result (never produced: the app only reverse-geocodes).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
