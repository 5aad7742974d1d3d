/*
 * Content type codes in string and int forms, numbered the same way as the channel codes in
 * `ChannelValueDef`: 1 book, 2 comic, 3 magazine, 5 listen, 6 image.
 */
package com.sellevo.mocon.utils;

public class ContentTypeValueDef {
	public static final String CONTENT_TYPE_COMIC = "2";
	public static final String CONTENT_TYPE_MAGAZINE = "3";
	/**
	 * `"7"` has only a string form; there is no int constant for 7 here.
	 */
	public static final String CONTENT_TYPE_PAPER_ZX = "7";	
	public static final String CONTENT_TYPE_LISTEN = "5";
	public static final String CONTENT_TYPE_BOOK = "1";
	public static final String CONTENT_TYPE_IMAGE = "6";

	/**
	 * Same value as `CONTENT_TYPE_COMIC`, so the two compare equal.
	 */
	public static final String CONTENT_TYPE_COMIC_2 = "2";
	public static final int CONTENT_TYPE_INT_BOOK = 1;
	public static final int CONTENT_TYPE_INT_COMIC = 2;
	public static final int CONTENT_TYPE_INT_LISTEN = 5;
	public static final int CONTENT_TYPE_INT_MAGAZINE = 3;
	public static final int CONTENT_TYPE_INT_IMAGE = 6;
	
	
}
