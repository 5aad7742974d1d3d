/*
 * Turns the current time, day offsets and millisecond timestamps into Chinese date and time
 * strings with SimpleDateFormat and Calendar, creating new formatter instances on every call.
 * Relative labels come from the absolute millisecond gap, cut into minutes, hours and days with
 * the class constants and then matched against thresholds. Chat labels combine a five-minute gap
 * check, an AM/PM word from getCurrDateAMorPM, a weekday from StringData and a year check from
 * isInSameYear. format(String,...), curTime, format(long,...) and getDays catch failures and
 * return a fallback (the input, null or 0) instead of throwing.
 */
package com.sellevo.mocon.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import com.sellevo.mocon.core.utils.HBLog;

/***
 * 日期的获取，设置以及处理
 * 
 */
public class CalendarUtil {
	
	//时间进制
	private static final int TIME_NUMBERS=60;
	/**
	 * Hours per day; with TIME_NUMBERS (60, used for both seconds per minute and minutes per hour)
	 * and TIME_MILLISECONDS, it turns a millisecond gap into whole minutes, hours and days.
	 */
	private static final int TIME_HOURSES=24;
	private static final int TIME_MILLISECONDS=1000;
	
	/***
	 * 根据0-3，获取日期名称
	 * @param type
	 * @return
	 */
	public static String getDateName(int type) {
		// Maps 0 to 3 onto today, tomorrow, the day after and the day after that; any other value,
		// negatives included, yields null, so callers must check before using the string.
		return type==0?"今天":type==1?"明天":type==2?"后天":type==3?"大后":null;
	}
	/**
	 * 根据传入的天数(昨天、今天、明天或者其它)和类型获取相应的日期字符串
	 * @param day	天数(正整数，往后延期。负整数，往前延期）
	 * @param type	类型eg:yyyy-MM-dd
	 * @return
	 */
	public static String getDateStr(int day, String type) {
		String result = "";
		// Both branches format with the caller's pattern, and zero only skips the Calendar step;
		// an invalid pattern makes SimpleDateFormat throw, and nothing here catches it.
		if (day == 0) {
			SimpleDateFormat formatter = new SimpleDateFormat(type);
			Date curDate = new Date();
			result = formatter.format(curDate);
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat(type);
			Calendar c = new GregorianCalendar(); // 建立Calendar对象并实例化
			c.setTime(new Date());
			// Calendar.add rolls over month and year boundaries, so adding 1 on the last day of a
			// month gives the first day of the next month, and -1 gives yesterday.
			c.add(Calendar.DATE, day); // 在当前日期的基础上加 day 天
			Date date = c.getTime();
			result = formatter.format(date);
		}
		return result;
	}
	
	/***
	 * 获取时间的格式化字符串
	 * 
	 * @param hours
	 * @param minutes
	 * @return
	 */
	public static String getFormatTime(int hours, int minutes) {
		// Each part is padded by the int overload and the separator has a space on both sides, so
		// 9 and 5 give "09 : 05".
		return String.format("%s : %s", getFormatTime(hours), getFormatTime(minutes));
	}

	/**
	 * 如果为0为00或者09,个位数01至09
	 * 
	 * @param time
	 * @return
	 */
	public static String getFormatTime(int time) {
		// Values below 10 get a leading zero (7 becomes "07", 0 becomes "00"); 10 and above are
		// printed unchanged, so 123 stays "123".
		return time < 10 ? String.format("0%d", time) : String.valueOf(time);
	}
	
	/**
	 * 获取字符化的日期
	 * 
	 * @param day
	 * @return
	 */
	public static String getDate(int day) {
		
		// 当前日期
		Date currentDate = new Date();

		// 目的日期
		Calendar c = new GregorianCalendar();
		c.setTime(currentDate);
		c.add(Calendar.DATE, day);
		Date newDate = c.getTime();
		// The year is added only when the offset crosses into another year, compared with
		// Date.getYear in the default zone: 31 December plus 1 day uses yy年M月d日, while 10 March
		// plus 5 uses M月d日.
		SimpleDateFormat formatter = new SimpleDateFormat(currentDate.getYear() != newDate.getYear() ? "yy年M月d日" : "M月d日");
		String ctime = formatter.format(newDate);
		return ctime;
	}

	/***
	 * 日期格式化
	 * 
	 * @param date
	 *            日期
	 * @param fromformat
	 *            日期的源格式
	 * @param toformat
	 *            日期的目的格式
	 * @return
	 */
	public static String format(String date, String fromformat, String toformat) {
		String result = date;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(fromformat);
			// Text that does not match fromformat throws here, and the empty catch leaves result
			// as the original input, so callers get the unconverted string back instead of an
			// error.
			Date ctime = formatter.parse(date);
			SimpleDateFormat toformatter = new SimpleDateFormat(toformat);
			result = toformatter.format(ctime);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 获取当前时间
	 * 
	 * @param type
	 * @return yy-MM-dd或者yy-MM-dd HH:mm
	 */
	public static String curTime(String type) {
		// Stays null when the pattern is invalid, because the exception is only printed.
		String result = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(type);
			Date ctime = new Date(System.currentTimeMillis());
			result = formatter.format(ctime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 将毫秒时间按指定格式格式化
	 * @param time
	 * @param type
	 * @return
	 */
	public static String format(long time,String type){
		String result = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(type);
			Date date = new Date(time);
			result = formatter.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/***
	 * 扣除指定时间与当前的时间差，返回相差的天数
	 * 
	 * @param date
	 * @return
	 */
	public static long getDays(String date, String type) {
		long day = 0;
		try {
			SimpleDateFormat df = new SimpleDateFormat(type);
			Date date1 = df.parse(date); // 目标时间
			Date date2 = new Date(); // 当前时间
			// Long division by 86,400,000 truncates toward zero: a target 36 hours ahead gives 1,
			// 12 hours behind gives 0 and 30 hours behind gives -1; a parse failure also leaves 0.
			day = (date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return day;
	}

	/**
	 * 日期是大写的月份，第一月到第12月
	 * 
	 * @param month
	 * @return
	 */
	public static String getUpperMonth(int month) {
		// Months are 1-based here, unlike Calendar.MONTH, which counts January as 0.
		if (month < 1 || month > 12) {
			throw new IndexOutOfBoundsException("the parameter 'month' is out of range");
		}
		String chineseMonth = "";
		switch (month) {
		case 1:
			chineseMonth = "一月";
			break;
		case 2:
			chineseMonth = "二月";
			break;
		case 3:
			chineseMonth = "三月";
			break;
		case 4:
			chineseMonth = "四月";
			break;
		case 5:
			chineseMonth = "五月";
			break;
		case 6:
			chineseMonth = "六月";
			break;
		case 7:
			chineseMonth = "七月";
			break;
		case 8:
			chineseMonth = "八月";
			break;
		case 9:
			chineseMonth = "九月";
			break;
		case 10:
			chineseMonth = "十月";
			break;
		case 11:
			chineseMonth = "十一月";
			break;
		case 12:
			chineseMonth = "十二月";
			break;
		default:
			chineseMonth = "一月";
			break;
		}

		return chineseMonth;

	}
	
	/**
	 * Both instants are read in the device's default time zone, so the result for timestamps near
	 * New Year depends on that zone.
	 */
	public static boolean isInSameYear(long currentTime,long now)
	{

		//获取当前时间
        Calendar calendar1 = Calendar.getInstance();//当前时间
        Calendar calendar2 = Calendar.getInstance();//需要比较的时间
         
        calendar1.setTimeInMillis(currentTime);
        calendar2.setTimeInMillis(now);
		 
		//获取年
        int year1 = calendar1.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);
         
        //比较是否同一年
        if(year1 != year2){
        	return false;
        }
        else
        {
        	return true;
        }
         	 
	}

	
	/***
     * 获取描述性时间，如3分钟前，1天前
     *
     * @return 时间
     */
    public static String getFormatTime(long nowtime,long datetime)
    {
        String curDate = CalendarUtil.format(datetime, "yyyy-MM-dd");
       	// 时间差换算为分钟
       	int min = (int) (Math.abs(nowtime - datetime) / TIME_MILLISECONDS / TIME_NUMBERS);
           
        String strTime = "";
        
        // The gap is an absolute value, so a datetime after nowtime gets the same label as one
        // equally far in the past; anything under 60 seconds truncates to 0 minutes and reads 刚刚,
        // and 150 seconds reads 2分钟前.
        if (0 == min)
        {
            strTime = "刚刚";
        }
        else if (min < TIME_NUMBERS)
        {
            strTime = min + "分钟前";
        }
        else
        {
            // Hours truncate as well: 150 minutes gives 2小时前, and 119 minutes still gives 1小时前.
            int hh = min / TIME_NUMBERS;
            if (hh < TIME_HOURSES)
            {
                strTime = hh + "小时前";
            }
            else
            {
                // Days count elapsed hours, not calendar days: a gap of 24 to 47 hours (30 hours
                // gives days 1) reads 昨天 plus the clock time of datetime, and 48 hours or more
                // falls through to a date label.
                int days = hh / TIME_HOURSES;
                if (1 <= days && days < 2)
                {
                    strTime = "昨天" + CalendarUtil.format(datetime, "HH:mm");
                }
                else
                {
               		// Older dates drop the year only when isInSameYear finds both instants in the
               		// same calendar year.
               		if(CalendarUtil.isInSameYear(nowtime, datetime))
               		{
               			 strTime = CalendarUtil.format(datetime, "M月d日");
               		}
               		else
               		{
               			strTime = CalendarUtil.format(datetime, "yyyy年M月d日");
               		}
                }
            }
        }
        return strTime;
    }
    
    /**
     * 用当前时间获取格式化时间
     * @param datetime
     * @return
     */
    public static String getFormatTime(long datetime)
    {
    	Date current = new Date();
    	// Applies the two-argument thresholds with the current clock as the reference time.
    	return getFormatTime(current.getTime(),datetime);
    	
    }
    
    public static String getCurrDateAMorPM(long datetime){
    	
    	Calendar calendar = Calendar.getInstance();
        Date today = new Date(datetime);
        calendar.setTime(today);
        // Calendar.AM_PM is 0 (Calendar.AM) for the morning half of the day and 1 for the
        // afternoon, read in the default zone.
        return calendar.get(Calendar.AM_PM)==0?"上午":"下午";
    	
    }
    
    
	/**
	 * 聊天消息的时间标签：与上一条相隔不到5分钟时不显示
	 */
	public static String getChatTimeStr(long lastSendTime, long sendTime) {
		// Gaps under 300,000 ms give an empty label, as does any negative gap; otherwise the label
		// is measured against the current clock, not against lastSendTime.
		if (sendTime - lastSendTime < 5 * 60000) {
			return "";
		}
		return getFormatChatTime(sendTime);
	}

    public static String  getFormatChatTime(long datetime)
    {
    	String curDate = CalendarUtil.format(datetime, "yyyy-MM-dd");
    	// 时间差换算为分钟
    	int min = (int) (Math.abs(new Date().getTime() - datetime) / TIME_MILLISECONDS / TIME_NUMBERS);
    	// Buckets truncate and ignore direction: a message 3 days old gives min 4320, hh 72 and
    	// days 3.
    	int hh = min / TIME_NUMBERS;
    	int days = hh / TIME_HOURSES;
    	HBLog.e("dbg", "当前时间："+datetime+" min===" +min+"hhhh=="+hh+"days===="+days);
    	String strTime = "";
    	
    	// At most 5 minutes, and the final else (over 5 minutes but under one day), both give the
    	// AM/PM word followed by a 24-hour HH:mm:ss time.
    	if (min <= 5 )
    	{
    		strTime = getCurrDateAMorPM(datetime)+CalendarUtil.format(datetime,"HH:mm:ss");
    	}
    	else if ( days >= 1 && days <= 7)
    	{
    		// One to seven days gives the weekday from StringData followed by the time, with no
    		// separator between them.
    		strTime = StringData(datetime)+CalendarUtil.format(datetime,"HH:mm:ss");
    	}
    	else if (days > 7)
   		{
 			 // Beyond seven days the date is shown, with the year only when it differs from the
 			 // current year.
 			 strTime = CalendarUtil.format(datetime, isInSameYear(new Date().getTime(), datetime) ? "M月d日 HH:mm:ss" : "yyyy年M月d日 HH:mm:ss");
    		}
    		else
    		{
    			strTime = getCurrDateAMorPM(datetime)+CalendarUtil.format(datetime,"HH:mm:ss");
        		}
    	return strTime;
    }
    
    public static String StringData(long datetime) {
    	Calendar c = Calendar.getInstance();
    	// The weekday is computed in the fixed GMT+8 zone whatever the device zone is, while the
    	// times printed next to it use the default zone.
    	c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
    	Date today = new Date(datetime);
    	c.setTime(today);
    	// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the number is turned into text and
    	// matched, so Sunday yields 星期天.
    	String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
    	if ("1".equals(mWay)) {
    	mWay = "天";
    	} else if ("2".equals(mWay)) {
    	mWay = "一";
    	} else if ("3".equals(mWay)) {
    	mWay = "二";
    	} else if ("4".equals(mWay)) {
    	mWay = "三";
    	} else if ("5".equals(mWay)) {
    	mWay = "四";
    	} else if ("6".equals(mWay)) {
    	mWay = "五";
    	} else if ("7".equals(mWay)) {
    	mWay = "六";
    	}
    	return "星期" + mWay;
    	}
	
}
