package com.telsario.ladybugfm.android.widget.datepicker;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 生日选择弹窗: 年/月/日三个滚轮, 点确定把 yyyy-MM-dd 交给 OnChangedListener (关窗由调用方做).
 * date 为 yyyyMMdd; 年轮停在 date 的下一年(最多到今年): 已有生日时调用方传的是前一年, 没有时传今天.
 */
public class DatePickerPopWindow extends PopupWindow {

	public interface OnChangedListener {
		void birthday(String birthday);
	}

	private Context context;
	private OnChangedListener listener;
	private WheelView year, month, day;
	private NumberAdapter dayAdapter;
	private int minYear;

	public DatePickerPopWindow(Context context, String date) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.wheel_date_picker, null);
		setContentView(view);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		minYear = thisYear - 100;
		year = view.findViewById(R.id.year);
		month = view.findViewById(R.id.month);
		day = view.findViewById(R.id.day);
		year.setViewAdapter(new NumberAdapter(minYear, thisYear, "年"));
		month.setViewAdapter(new NumberAdapter(1, 12, "月"));
		dayAdapter = new NumberAdapter(1, 31, "日");
		day.setViewAdapter(dayAdapter);

		year.setCurrentItem(Integer.parseInt(date.substring(0, 4)) + 1 - minYear);
		month.setCurrentItem(Integer.parseInt(date.substring(4, 6)) - 1);
		updateDays();
		day.setCurrentItem(Integer.parseInt(date.substring(6, 8)) - 1);

		//年月变了, 日数跟着变(2月只有28或29天)
		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		year.addChangingListener(changedListener);
		month.addChangingListener(changedListener);

		final View btOK = view.findViewById(R.id.btOK);
		//点某一行就选中它; 滚动中不能点确定
		OnWheelClickedListener clickedListener = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex);
			}
		};
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				btOK.setEnabled(false);
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				btOK.setEnabled(true);
			}
		};
		for (WheelView wheel : new WheelView[] { year, month, day }) {
			wheel.addClickingListener(clickedListener);
			wheel.addScrollingListener(scrollListener);
		}

		btOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.birthday(String.format(Locale.US, "%04d-%02d-%02d", minYear + year.getCurrentItem(),
							month.getCurrentItem() + 1, day.getCurrentItem() + 1));
				}
			}
		});
	}

	public void setListener(OnChangedListener listener) {
		this.listener = listener;
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(minYear + year.getCurrentItem(), month.getCurrentItem(), 1);
		dayAdapter.setMax(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** 从 min 到 max 的数字加单位, 每行一个 TextView */
	private class NumberAdapter implements WheelViewAdapter {
		private int min, max;
		private String unit;
		private DataSetObservable observable = new DataSetObservable();

		NumberAdapter(int min, int max, String unit) {
			this.min = min;
			this.max = max;
			this.unit = unit;
		}

		void setMax(int max) {
			if (this.max != max) {
				this.max = max;
				observable.notifyChanged();
			}
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(18);
			tv.setTextColor(0xFF424242);
			tv.setText((min + index) + unit);
			return tv;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
