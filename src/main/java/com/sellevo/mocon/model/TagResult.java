/*
 * Holds a page of tag entries (id, title, trend count) together with total and num counts.
 */
package com.sellevo.mocon.model;

import java.util.ArrayList;

public class TagResult {

	ArrayList<Item> items;

	int total;

	int num;

	class Item {
		/** 标签id */
		long id;
		/** 标签名称 */
		String title;
		/** 热门度 */
		long trendNum;
	}
}
