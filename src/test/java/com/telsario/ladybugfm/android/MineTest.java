package com.telsario.ladybugfm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apistandin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/** Home with the given user logged in; the Mine tab's summary loaded */
	private static HomeActivity mine(String user, String pwd) {
		HomeActivity home = Screens.home(user, pwd);
		Screens.waitFor(() -> ((TextView) home.findViewById(R.id.collectTV)).getText().toString().matches("收藏 \\d+")
				&& ((LinearLayout) home.findViewById(R.id.ll_listenrecord)).getChildCount() > 0);
		return home;
	}

	@Test
	public void summaryShowsUserCountsAndRecentListening() {
		HomeActivity home = mine("13800000001", "123456");
		System.out.println(Screens.texts(home.findViewById(R.id.ll_listenrecord).getRootView()));
	}
}
