// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search.poi.PoiDetailResult): a place detail result (never produced: the app asks for none).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
