/*
 * A birthday picker dialog that keeps the chosen date as text in the form year年month月day日. init
 * seeds the DatePicker from that text, or from today when none was given. Each change in the
 * picker rewrites the text, and tapping save closes the dialog and hands the current text to the
 * OnChangedListener. getCalendarByInintData and spliteString turn the text back into calendar
 * fields.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.data.BaseData;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickDialog extends Dialog implements DatePicker.OnDateChangedListener, View.OnClickListener {

	private String birthday;
	private Context mContext;
	private Activity mActivity;
	private DatePicker dp;
	private OnChangedListener listener;
	
	public DateTimePickDialog(Activity act, Context cxt,String birth) {
		
		super(cxt, R.style.MyDialog);
		this.mContext = cxt;
		this.mActivity = act;
		this.birthday = birth;
		ToolUtil.initDisplayMetrics(mActivity);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);
		ViewGroup.LayoutParams loyautParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loyautParams.width = BaseData.ScreenWidth * 8 / 10;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_birthday, null);

        setContentView(view, loyautParams); 
        
        // findViewById on the dialog works only after setContentView, and init relies on dp being
        // set here.
        dp = (DatePicker) findViewById(R.id.datepicker);
		view.findViewById(R.id.ivSave).setOnClickListener(this);
        	
        init();
    }
	
	public void init() {
		
		Calendar calendar = Calendar.getInstance();
		// Null or empty text falls back to today and also fills birthday, so saving without
		// touching the picker still reports a date.
		if (null != birthday && !"".equals(birthday)) {
			calendar = getCalendarByInintData(birthday);
		}else {
			// Calendar.MONTH is zero-based; the stored text uses 1-12
			birthday = calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日";
		}
		// Passing this registers onDateChanged, which keeps birthday in step with the picker.
		dp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
				.get(Calendar.DAY_OF_MONTH), this);
	}
	/**
	 * Splits the text at its first 日, 年 and 月 markers and converts the pieces. For month text 5
	 * and day text 3, the Calendar gets month 4, because Calendar months start at 0, and day 3.
	 * Text missing a marker yields empty pieces, and Integer.valueOf then throws
	 * NumberFormatException.
	 */
	private Calendar getCalendarByInintData(String initDateTime) {
		Calendar calendar = Calendar.getInstance();
		String date = spliteString(initDateTime, "日", "index", "front"); // 获取年月日

		String yearStr = spliteString(date, "年", "index", "front"); // 年
		String monthAndDay = spliteString(date, "年", "index", "back"); // 月	日

		String monthStr = spliteString(monthAndDay, "月", "index", "front"); // 月
		String dayStr = spliteString(monthAndDay, "月", "index", "back"); // 日

		int currentYear = Integer.valueOf(yearStr.trim()).intValue();
		int currentMonth = Integer.valueOf(monthStr.trim()).intValue()-1;
		int currentDay = Integer.valueOf(dayStr.trim()).intValue();

		calendar.set(currentYear, currentMonth, currentDay);
		return calendar;
	}
	
	/***
	 * 截取子串
	 * 
	 * @param srcStr
	 *            源串
	 * @param pattern
	 *            匹配模式
	 * @param indexOrLast
	 * @param frontOrBack
	 * @return
	 */
	public static String spliteString(String srcStr, String pattern,
			String indexOrLast, String frontOrBack) {

		// Any indexOrLast other than "index" searches from the end, and any frontOrBack other than
		// "front" keeps the tail. The tail starts at loc + 1, which skips exactly one character,
		// so the pattern must be a single character. When the pattern is absent, the result stays
		// empty.
		String result = "";
		int loc = -1;
		if (indexOrLast.equalsIgnoreCase("index")) {
			loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
		} else {
			loc = srcStr.lastIndexOf(pattern); // 最后一个匹配串的位置
		}
		if (frontOrBack.equalsIgnoreCase("front")) {
			if (loc != -1)
				result = srcStr.substring(0, loc); // 截取子串
		} else {
			if (loc != -1)
				result = srcStr.substring(loc + 1, srcStr.length()); // 截取子串
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSave:
			// The listener must have been set through setListener; otherwise this call throws
			// after the dialog is already dismissed.
			dismiss();
			listener.birthday(birthday);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
		Calendar calendar = Calendar.getInstance();
		// Reads the picker's own values and formats them with zero-padded month and day.
		// getCalendarByInintData still parses that text, because Integer.valueOf accepts leading
		// zeros such as 05.
		calendar.set(dp.getYear(), dp.getMonth(),dp.getDayOfMonth());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		birthday = sdf.format(calendar.getTime());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the dialog without calling the listener, so an edited date is not reported.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public interface OnChangedListener {

		void birthday(String birthday);
	}

	public void setListener(OnChangedListener listener) {
		
		this.listener = listener;
	}
}
