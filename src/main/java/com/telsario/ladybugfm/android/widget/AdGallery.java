package com.telsario.ladybugfm.android.widget;

import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.Discovery;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Ad banner: one ad cover per page, a dot per ad and the current ad's title. When looping, the
 * pages repeat endlessly and it moves to the next page every switchTime ms while attached.
 */
@SuppressWarnings("deprecation")
public class AdGallery extends Gallery {

	public interface OnAdItemClickListener {
		/** position indexes the ad list the gallery was given. */
		void setItemClick(int position);
	}

	private List<Discovery> list;
	private int switchTime;
	private boolean loop;
	private OnAdItemClickListener adItemClickListener;
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			handler.postDelayed(this, switchTime);
		}
	};

	public AdGallery(Context context) {
		super(context);
	}

	public AdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdOnItemClickListener(OnAdItemClickListener listener) {
		adItemClickListener = listener;
	}

	/** Called once by AdGalleryHelper with the views of adgallery_hellper. */
	void start(List<Discovery> ads, int time, boolean isLoop, final LinearLayout dots, final TextView title) {
		list = ads;
		switchTime = time;
		loop = isLoop && ads.size() > 1;
		if (loop) {
			for (int i = 0; i < ads.size(); i++) {
				ImageView dot = new ImageView(getContext());
				dot.setPadding(3, 0, 3, 0);
				dot.setImageResource(R.drawable.square_point_off);
				dots.addView(dot);
			}
		}
		setAdapter(new AdAdapter());
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				show(position % list.size(), dots, title);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adItemClickListener != null) {
					adItemClickListener.setItemClick(position % list.size());
				}
			}
		});
		// start in the middle of the endless pages, on the first ad
		int half = Integer.MAX_VALUE / 2;
		setSelection(loop ? half - half % ads.size() : 0);
		show(0, dots, title);
	}

	private void show(int index, LinearLayout dots, TextView title) {
		title.setText(list.get(index).getAd_title());
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(
					i == index ? R.drawable.square_point_on : R.drawable.square_point_off);
		}
	}

	private void startTimer() {
		handler.removeCallbacks(next);
		if (loop) {
			handler.postDelayed(next, switchTime);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	private class AdAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return loop ? Integer.MAX_VALUE : list.size();
		}

		@Override
		public Discovery getItem(int position) {
			return list.get(position % list.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.adgallery_image, parent, false);
			}
			ImageView image = convertView.findViewById(R.id.gallery_image);
			ImageLoader.getInstance().displayImage(getItem(position).getAd_cover(), image);
			return convertView;
		}
	}
}
