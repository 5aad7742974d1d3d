package com.sellevo.mocon.core.utils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class PinyinUtils {

	/**
	 * 拼音词库存储文件路径
	 */
	public static final String PINYIN_LIBRARY_PATH = "/data/data/com.ophone.reader.ui/pinyin/";
	/**
	 * 拼音文件名,暂叫pinyin.dat;
	 */
	public static final String FILENAME = "pinyin.dat";

	private static PinyinUtils instance = null;

	private PinyinUtils() {
		createPinyinLibrary();
	}

	/**
	 * 获取该对象实例
	 * 
	 * @return instance 本对象实例
	 */
	public static PinyinUtils getInstance() {
		if (instance == null) {
			instance = new PinyinUtils();
		}
		return instance;
	}

	/**
	 * 判断是否有对应的拼音
	 * 
	 * @param character
	 * @return true有对应拼音，false没有对应拼音
	 */
	private boolean hasPinyin(char character) {
		boolean flag = false;
		if ((('一' <= character) && (character <= '龥'))
				|| (character == '〇')) {
			flag = true;
		}

		return flag;
	}

	/**
	 * 文字转化为用字母表示的拼音
	 * 
	 * @param character
	 * @return 表示拼音的字符串
	 */
	private String toPinyin(char character) {
		String pinYin;
		if (character == '〇') {
			pinYin = "ling";
		} else {
			long sp = (character - 19968) * 6;
			char[] buf = new char[6];
			try {
				FileReader file;
				file = new FileReader(PINYIN_LIBRARY_PATH + FILENAME);
				file.skip(sp);
				file.read(buf, 0, 6);
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String str = new String(buf);
			pinYin = str.trim();
		}
		return pinYin;
	}

	/**
	 * 获取文字的拼音字母
	 * 
	 * @param str
	 *            文字
	 * @return 文字拼音字母
	 */
	public String getPinYin(String str) {
		String ret = "";
		if (str == null || str.length() == 0) {
			return ret;
		}

		StringBuffer sb = new StringBuffer();
		char[] array = str.toCharArray();
		for (char c : array) {
			sb.append(getFirstPinYin(String.valueOf(c)));
		}
		ret = sb.toString();
		return ret;
	}

	/**
	 * 获取文字的拼音字母的首字母
	 * 
	 * @param str
	 *            文字
	 * @return 文字拼音字母的首字母
	 */
	public String getFirstPinYin(String str) {
		String first = "";

		if (StringUtil.isNullOrEmpty(str)) {
			return "~";
		}

		char traget = str.charAt(0);
		if (hasPinyin(traget)) {
			String toPinyin = toPinyin(traget).trim();
			if ("none".equals(toPinyin) || toPinyin.length() == 0) {
				first = "~";
			} else {
				first = toPinyin.substring(0, 1).toUpperCase();
			}
		} else {
			if ((('a' <= traget) && (traget <= 'z'))
					|| (('A' <= traget) && (traget <= 'Z'))) {
				first = String.valueOf(traget).toUpperCase();
			} else {
				first = "~";
			}
		}
		return first;
	}

	/**
	 * 如果没有pinyin.dat库则创建pinyin.dat文件
	 */
	public static void createPinyinLibrary() {
		File librayFile = new File(PinyinUtils.PINYIN_LIBRARY_PATH
				+ PinyinUtils.FILENAME);

		if (!librayFile.exists()) {
			PinyinLibrary pinyinLibrary = new PinyinLibrary();
			pinyinLibrary.createPinyinLibrary();
		}
	}
}
