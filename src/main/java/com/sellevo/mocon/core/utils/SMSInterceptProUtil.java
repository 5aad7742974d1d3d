package com.sellevo.mocon.core.utils;

import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSInterceptProUtil {
	public static final String DEFAULT_FEATURE = "：";
	public static  final String MIGU_FEATURE = "验证码为";
	public static String content;

	/**
	 * 根据前缀 发送方号码 获取验证码
	 * 
	 * @param bundle
	 * @param callingNum
	 * @param featureStr
	 * @return
	 */
	public static String getIdentifyingCode(Bundle bundle, String callingNum, String featureStr) {
		String identifyingCode = "";
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return identifyingCode;
		}

		SmsMessage[] messages = new SmsMessage[pdus.length];
		for (int i = 0; i < messages.length; i++) {
			byte[] pdu = (byte[]) pdus[i];
			messages[i] = SmsMessage.createFromPdu(pdu);
		}

		for (SmsMessage msg : messages) {

			// 收到的短信所对应地手机号
			String sender = msg.getOriginatingAddress();

			HBLog.d("xr", "[SMSInterceptProUtil] getIdentifyingCode sender = " + sender);

			// 拦截收件箱中发件箱的号码与传进来的发件箱的号码一致的信息
			if (sender != null && sender.equals(callingNum)) {

				content = msg.getMessageBody();

				if (content == null) {
					return "";
				}

				// 验证码的前缀
				if (featureStr == null) {
					featureStr = DEFAULT_FEATURE;
				}

				HBLog.d("xr", "[SMSInterceptProUtil] getIdentifyingCode content length = " + content.length());
				HBLog.d("xr", "[SMSInterceptProUtil] getIdentifyingCode featureStr = " + featureStr);

				// source 格式：登录验证码： 5678[某公司]。
				// 获取验证码的 前缀 "："
				String toDBCSMSContent = toDBC(content);
				String toDBCSMSFeatureStr = toDBC(featureStr);
				int index = toDBCSMSContent.indexOf(toDBCSMSFeatureStr);
				if (-1 != index) {
					// 获取验证码前缀后面的字符串
					int startIndex = index + toDBCSMSFeatureStr.length();
					String subContent = toDBCSMSContent.substring(startIndex);

					HBLog.d("xr", "[SMSInterceptProUtil] getIdentifyingCode subContent length = " + subContent.length());

					// 获取数字的正则表达式 可改造
					Pattern pattern = Pattern.compile("[0-9]+");
					// 获取正则表达式匹配器
					Matcher matcher = pattern.matcher(subContent);

					if (matcher.find()) {
						identifyingCode = matcher.group(0);
					}

					HBLog.d("xr", "[SMSInterceptProUtil] getIdentifyingCode identifyingCode found = " + (identifyingCode.length() > 0));
				}
			}

		}
		return identifyingCode;
	}

	 /**
	 * 全角转半角
	 * @param input String.
	 * @return 半角字符串.
	 */
	 public static String toDBC(String input) {
	  char[] c = input.toCharArray();
	  for (int i = 0; i < c.length; i++) {
	   if (c[i] == 12288) {
	    c[i] = (char) 32;
	    continue;
	   }
	   if (c[i] > 65280 && c[i] < 65375)
	    c[i] = (char) (c[i] - 65248);
	  }
	  return new String(c);
	 }

	public static String getSMSContent() {
		if (content == null) {
			return "";
		} else {
			return content;
		}
	}
}
