package com.telsario.ladybugfm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.telsario.ladybugfm.android.activity.DetailActivity;
import com.telsario.ladybugfm.android.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program page (DetailActivity), opened from Home's hot-programs list. */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

	/** Home (logged in or not), then the hot-programs row of program 302, as a user taps it. */
	private static DetailActivity open(String user, String pwd) {
		HomeActivity home = Screens.home(user, pwd);
		View hot = ((android.view.ViewGroup) home.findViewById(R.id.llModule)).getChildAt(2);
		ListView lv = (ListView) hot.findViewById(R.id.mylv);
		Screens.waitFor(() -> lv.getAdapter().getCount() > 1);
		lv.performItemClick(lv, 1, 1);
		DetailActivity detail = Screens.next(home);
		Screens.waitFor(() -> Screens.texts(detail.getWindow().getDecorView()).contains("老歌时光"));
		return detail;
	}

	@Test
	public void seeProgram() {
		DetailActivity d = open(null, null);
		java.util.List<String> t = Screens.texts(d.getWindow().getDecorView());
		System.out.println(t);
		assertTrue(t.contains("老歌时光"));
	}
}
