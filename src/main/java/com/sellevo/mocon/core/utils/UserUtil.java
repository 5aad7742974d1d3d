/*
 * Turns a decimal-digit uid into a 64-character digit string and back. encodeOpenId first builds a
 * 62-digit base from four parts: the two-digit uid length, the uid, the two-digit length plus
 * three-digit character codes of a fixed app string, and MD5-derived padding. It then shifts each
 * digit through MAP_NUMBERS by a step that grows with its position plus an offset taken from the
 * uid's MD5, and prefixes "1" and that offset. getUid checks the prefix and length, reverses the
 * shift and reads the uid back through its length prefix.
 */
package com.sellevo.mocon.core.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 用户用具类
 * 
 */
public class UserUtil {
  /**
   * Encoding moves a digit forward in this order by a position-dependent step and decoding moves
   * it back, so only the ten decimal digits can pass through.
   */
  private static final char[] MAP_NUMBERS = new char[] { '6', '3', '5', '2', '9', '1', '8', '7', '0', '4' };
  private static final int BASE_NUMBER_COUNT = 62;

  public static String encodeOpenId(String uid) {
    String baseNumber = buildBaseNumber(uid, "rongcloud");
    // 由 uid 的 MD5 首字符得出混淆偏移
    int randomNum = Math.abs(encryptMD5ToString(uid).charAt(0)) % 10;
    // Every character must be a digit, else encodeMapChar throws, so the uid must be all digits;
    // an empty uid already fails above with a null digest and a NullPointerException.
    baseNumber = encodeBaseNumber(baseNumber, randomNum);
    // Any hex character code mod 10 is one digit, so the result is 1 + 1 + 62 = 64 characters, the
    // length getUid requires.
    return "1" + randomNum + baseNumber;
  }

  private static String attachString(String value, int length) {
    // The two MD5 hex strings give 64 characters, each written as its decimal code: two digits for
    // '0'–'9' and three for 'a'–'f'. Since every character adds at least two digits, the loop
    // reaches length before the final cut.
    value = encryptMD5ToString(value);
    value = value + encryptMD5ToString(value);
    StringBuffer attach = new StringBuffer();

    for (int i = 0; i < length; i++) {
      attach.append((int) value.charAt(i));
      if (attach.length() >= length) {
        break;
      }
    }
    return attach.toString().substring(0, length);
  }

  /**
   * 将字符串转为三位数字串，比如 abc -> 097098099
   * 
   * @param value
   * @return
   */
  private static String toNumberString(String value) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      int ascii = (int) value.charAt(i);
      buffer.append(String.format("%03d", ascii));
    }
    return buffer.toString();
  }

  /**
   * 组装基础数字串数据
   * 
   * @param uid
   * @param appId
   * @return
   */
  private static String buildBaseNumber(String uid, String appId) {
    // 前两位标识 uid 长度
    appId = toNumberString(appId);
    // The app string's codes take 27 digits, so the prefix has 31 + uid length digits. A uid over
    // 31 characters makes the padding length negative, and substring throws.
    String baseNumberStr = String.format("%02d", uid.length()) + uid + String.format("%02d", appId.length()) + appId;
    baseNumberStr += attachString(baseNumberStr, BASE_NUMBER_COUNT - baseNumberStr.length());
    return baseNumberStr;
  }

  /**
   * 基础数字映射
   * 
   * @param num
   * @param randomNum
   * @return
   */
  private static char encodeMapChar(char num, int randomNum) {
    int mapLength = MAP_NUMBERS.length;
    for (int i = 0; i < mapLength; i++) {
      if (MAP_NUMBERS[i] == num) {
        // Example: '6' at index 0 with randomNum 3 moves 4 places to '9'; the sum stays under 20,
        // so one modulo wraps it.
        int index = i + (randomNum + 1) % mapLength;
        if (index >= mapLength) {
          index = index % mapLength;
        }
        return MAP_NUMBERS[index];
      }
    }
    throw new RuntimeException();
  }

  /**
   * 混淆数字
   * 
   * @param baseNumber
   * @param randomNum
   * @return
   */
  private static String encodeBaseNumber(String baseNumber, int randomNum) {
    StringBuffer ret = new StringBuffer();
    for (int i = 0; i < baseNumber.length(); i++) {
      char c = baseNumber.charAt(i);
      ret.append(encodeMapChar(c, i + randomNum));
    }
    return ret.toString();
  }

  private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

  public static String bytes2HexString(byte[] bytes) {
    if (bytes == null) {
      return null;
    }
    int len = bytes.length;
    if (len <= 0) {
      return null;
    }

    char[] ret = new char[len << 1];
    for (int i = 0, j = 0; i < len; i++) {
      // The mask drops sign extension, so byte -1 becomes "ff".
      ret[j++] = hexDigits[bytes[i] >>> 4 & 0x0f];
      ret[j++] = hexDigits[bytes[i] & 0x0f];
    }
    return new String(ret);
  }

  public static String encryptMD5ToString(String data) {
    return bytes2HexString(encryptMD5(data.getBytes()));
  }

  /**
   * 对字符串加密(MD5算法)
   * 
   * @param data
   * @return
   */
  public static byte[] encryptMD5(byte[] data) {
    byte[] bytes = null;
    // Null or empty input, or a missing MD5 provider, leaves the result null.
    if (data != null && data.length > 0) {
      try {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(data);
        bytes = md.digest();
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      }
    }
    return bytes;
  }

  /**
   * 逆算法，根据 openId 获取原来的 uid
   * 
   * @param openId
   * @return
   */
  public static String getUid(String openId) throws IllegalArgumentException {
    // Any other input returns null. A non-digit after the '1' makes parseInt or decodeMapChar
    // throw.
    if (!StringUtil.isNullOrEmpty(openId) && '1' == openId.charAt(0) && openId.length() == 64) {
      String key = openId.substring(1);
      String randomNumStr = key.substring(0, 1);
      int randomNum = Integer.parseInt(randomNumStr);
      String baseNumber = key.substring(1);
      String decodeBaseNumber = decodeBaseNumber(baseNumber, randomNum);
      String uidLengthStr = decodeBaseNumber.substring(0, 2);
      int uidLength = Integer.parseInt(uidLengthStr);
      String uid = decodeBaseNumber.substring(2, 2 + uidLength);
      return uid;
    }
    return null;
  }

  /**
   * 还原混淆数字
   * 
   * @param baseNumber
   * @param randomNum
   * @return
   * @throws IllegalArgumentException
   */
  private static String decodeBaseNumber(String baseNumber, int randomNum) throws IllegalArgumentException {
    StringBuffer ret = new StringBuffer();
    for (int i = 0; i < baseNumber.length(); i++) {
      char c = baseNumber.charAt(i);
      ret.append(decodeMapChar(c, i + randomNum));
    }
    return ret.toString();
  }

  /**
   * 基础数字逆映射
   * 
   * @param num
   * @param randomNum
   * @return
   * @throws IllegalArgumentException
   */
  private static char decodeMapChar(char num, int randomNum) throws IllegalArgumentException {
    int mapLength = MAP_NUMBERS.length;
    for (int i = 0; i < mapLength; i++) {
      if (MAP_NUMBERS[i] == num) {
        // Reverses encodeMapChar's step; since the step is under 10, one addition of mapLength is
        // enough to wrap.
        int index = i - (randomNum + 1) % mapLength;
        if (index < 0) {
          index = index + mapLength;
        }
        return MAP_NUMBERS[index];
      }
    }
    throw new IllegalArgumentException("");
  }
}
