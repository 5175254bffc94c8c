package com.telsario.ladybugfm.android.widget;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.Discovery;

/**
 * Builds the ad banner layout (adgallery_hellper) for a list of ads. switchTime is the auto-switch
 * interval in ms; isLoop makes the pages repeat and switch by themselves (needs 2 or more ads).
 */
public class AdGalleryHelper {

	private final View layout;
	private final AdGallery adGallery;

	public AdGalleryHelper(Context context, List<Discovery> list, int switchTime, boolean isLoop) {
		layout = LayoutInflater.from(context).inflate(R.layout.adgallery_hellper, null);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		adGallery = layout.findViewById(R.id.gallerypop);
		adGallery.start(list, switchTime, isLoop,
				(LinearLayout) layout.findViewById(R.id.home_pop_gallery_mark),
				(TextView) layout.findViewById(R.id.news_gallery_text));
	}

	public View getLayout() {
		return layout;
	}

	public AdGallery getAdGallery() {
		return adGallery;
	}
}
