package com.sellevo.mocon.core.utils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /** 昵称等默认最多显示的字符数 */
    public static final int DEFAULT_LIMIT_LENGTH = 8;

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern NUMERIC = Pattern.compile("^-?\\d+(\\.\\d+)?$");
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** 是否为数字 (整数或小数) */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str.trim()).matches();
    }

    /** 手机号: 1 开头的 11 位数字 */
    public static boolean isMobile2(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static String getLimitLenthString(String str) {
        return getLimitLenthString(str, DEFAULT_LIMIT_LENGTH);
    }

    /** 超过 max 个字符时截断并加 "..." */
    public static String getLimitLenthString(String str, int max) {
        if (str == null) {
            return "";
        }
        if (max <= 0 || str.codePointCount(0, str.length()) <= max) {
            return str;
        }
        return str.substring(0, str.offsetByCodePoints(0, max)) + "...";
    }

    /** 身份证号校验: 15 位数字, 或 18 位 (含出生日期与校验位检查) */
    public static boolean checkIDValid(String id) {
        if (id == null || !ID_CARD.matcher(id.trim()).matches()) {
            return false;
        }
        id = id.trim().toUpperCase(Locale.US);
        if (id.length() == 15) {
            return true;
        }
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHT[i];
        }
        return ID_CHECK[sum % 11] == id.charAt(17);
    }

    /** 银行卡号校验: 12-19 位数字, Luhn 校验 */
    public static boolean checkCardValid(String card) {
        if (card == null) {
            return false;
        }
        card = card.replace(" ", "");
        if (!card.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean dbl = false;
        for (int i = card.length() - 1; i >= 0; i--) {
            int d = card.charAt(i) - '0';
            if (dbl) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    /** 排行数值: 一万以上显示为 "1.2万" */
    public static String formatRankValue(int value) {
        if (value < 10000) {
            return String.valueOf(value);
        }
        return String.format(Locale.US, "%.1f万", value / 10000f);
    }

    /** 毫秒转为 "mm:ss" 或 "h:mm:ss" */
    public static String millisToString(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
