/*
 * Converts between date strings and milliseconds, with "now" taken as device time plus an offset
 * supplied by PlayerManager. The parsing helpers expect "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd
 * HH:mm" in cuttime. On blank or unparsable input they return 0 or a fallback string instead of
 * throwing. Each call builds its own SimpleDateFormat in the default time zone, except
 * getPlayTime, which uses UTC.
 */
package com.telsario.ladybugfm.android.utils;

import android.annotation.SuppressLint;

import com.telsario.pzlibrary.utils.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatTool {
    @SuppressLint("SimpleDateFormat")
    public static long getTimeMillis(String dateStr){
    	// Blank or unparsable input returns 0, which isLive then treats as the epoch.
    	long d = 0;
    	if(StringUtil.isNotBlank(dateStr)){
	    	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	try {
				Date date=sdf.parse(dateStr);
				d=date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			} 
    	}
	    return d;  	
    }
    //获取时间
    public static long getNowTime(){
    	// Every "now" in this class comes from here, so the offset applies to cuttime, isLive and
    	// CurrentTime alike.
    	return  System.currentTimeMillis() +PlayerManager.getInstance().getSystemTimeAdd();
    }
    /**
     * Returns the time left until time1 as days, hours and minutes, for example "1天2小时30分钟". Parts
     * equal to zero are left out, so a past time, a gap under a minute or a parse failure gives
     * "".
     */
    public static  String cuttime(String time1) {
        String str = "";
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(getNowTime());
        Date date1;
        try {
            date1 = df.parse(time1);// 将字符转换成date
            if (date1.getTime() - date.getTime() < 0) {// 当把时间字符传换成date进行比较
                str = "";		
            } else {
                long millisecond = date1.getTime() - date.getTime(); // 间隔毫秒数
                // A day is 86,400,000 ms. For example, 95,400,000 ms gives 1 day, and the
                // remaining 9,000,000 ms gives 2 hours and 30 minutes.
                long day = millisecond / (1000 * 60 * 60 * 24); // 天    
                /**
                 * millisecond % (1000* 60 * 60 * 24)天到小时的时候就这样代表多少毫秒
                 * millisecond % (1000* 60 * 60 * 24) %(1000*60*60) 小时到分钟这个时候代表多少毫秒
                */
                long hour = (millisecond % (1000 * 60 * 60 * 24))
                        / (1000 * 60 * 60); // 小时
                long minute = ((millisecond % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60))// 分钟
                        / (1000 * 60);
                
                /**
                 * 分别保存数据
                 */	
                if (day > 0) str += String.valueOf(day) + "天";
                if (hour > 0) str += String.valueOf(hour) + "小时";
                if (minute > 0) str += String.valueOf(minute) + "分钟";
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        
        return str ;
    }
    
    public static boolean isLive(String startTime,String endTime){
    	// Both bounds are exclusive. A blank start parses to 0 and counts as already started,
    	// while a blank end parses to 0 and makes the result false.
    	return getTimeMillis(endTime)>getNowTime() && getTimeMillis(startTime)<getNowTime();
    }
    
	@SuppressLint("SimpleDateFormat")
	public static String TimeFormat(String time,String toFormat){
		String s="";
		if(!StringUtil.isBlank(time) && !StringUtil.isBlank(toFormat)){
			// The input must match this pattern; applyPattern then reuses the same object to write
			// the date in toFormat.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date=sdf.parse(time);
				sdf.applyPattern(toFormat);
				s=sdf.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return s;
	}
    @SuppressLint("SimpleDateFormat")
	public static  String TimeAllFormat(String time,String formformat){
		// A blank time or format returns this preset string, but a parse failure returns "", so
		// the two cases give different results.
		String s="2015.01.01";
		if(!StringUtil.isBlank(time) && !StringUtil.isBlank(formformat)){
			SimpleDateFormat sdf=new SimpleDateFormat(formformat);
			try {
				Date date=sdf.parse(time);
				sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
				s=sdf.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
				s="";
			}
		}
		return s;
	}


	@SuppressLint("SimpleDateFormat")
	public static String CurrentTime() {
		// Gives the time of day only, taken from the offset-adjusted clock.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    	String time = sdf.format(new Date(getNowTime()));
    	return time;
	}
	
	 //计算播放时长

	
	@SuppressLint("SimpleDateFormat")
	public static String getPlayTime(long milli) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// UTC keeps the local zone offset out of a duration; for example, 3,725,000 ms formats as
		// "01:02:05". Durations of 24 hours or more wrap around because only the hour of the day
		// is shown.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    	String time = sdf.format(new Date(milli));
    	return time;
	}
	
	/**
	 * 格式化时间
	 * @param date
	 * @param format "yyyyMMdd"
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTime(Date date,String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
    	String time = sdf.format(date);
    	return time;
	}

	  /**星期名称
	    * day 1-7 对应 星期天-星期六
	    */
	   public static String getWeek(int day){
		   String week = "";
		   // Uses Calendar.DAY_OF_WEEK numbering, where 1 is Sunday; any other value returns "".
		   switch (day) {
	        case 1:  week="星期天";break;
	        case 2:  week="星期一";break;
	        case 3:  week="星期二";break;
	        case 4:  week="星期三";break;
	        case 5:  week="星期四";break;
	        case 6:  week="星期五";break;
	        case 7:  week="星期六";break;
	        default:  break;
		   }
		   return week;
	   }

}
