// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search.poi.PoiIndoorResult): an indoor search result (never produced: the app asks for none).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
