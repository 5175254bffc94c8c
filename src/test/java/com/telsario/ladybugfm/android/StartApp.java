/*
 * Walks through an app start and prints what it shows, instead of asserting. It launches the
 * launcher activity, and if the guide pages appear it jumps to the last page and taps its button.
 * It then opens whichever screen the app started and lets it load for two seconds. Finally it
 * prints that screen's name and its visible texts.
 */
package com.telsario.ladybugfm.android;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as Android does it: the application, then the launcher activity, with the API
 * stand-in running; follows the screens the app opens by itself and prints the one that shows
 * with its visible texts. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Activity screen = Screens.launch();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		// The loop ends when the app either starts its next screen by itself or shows the guide.
		Screens.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null
				|| screen.findViewById(R.id.viewPager).isShown());
		if (screen.findViewById(R.id.viewPager).isShown()) {
			ViewPager guide = screen.findViewById(R.id.viewPager);
			// Jumps straight to the last guide page, where the come-in button is shown.
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			System.out.println("guide pages: " + guide.getAdapter().getCount() + "; on the last, tapping "
					+ Screens.texts(screen.findViewById(R.id.tvComeIn2)));
			screen.findViewById(R.id.tvComeIn2).performClick();
			Screens.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		}
		Activity home = Screens.next(screen);
		// waitFor keeps running the looper until two seconds of wall time have passed, giving Home
		// time to load its data.
		long settle = System.currentTimeMillis() + 2000;
		Screens.waitFor(() -> System.currentTimeMillis() > settle);
		System.out.println("screen: " + home.getClass().getSimpleName());
		System.out.println("texts: " + Screens.texts(home.getWindow().getDecorView()));
	}
}
