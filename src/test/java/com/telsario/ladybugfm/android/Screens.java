/*
 * Helpers that run the app under Robolectric the way Android would, against ApiStandIn. launch and
 * home start the launcher activity; open and next turn started intents into live activities, and
 * OPENED keeps their controllers so comeBack can replay the lifecycle. waitFor advances the main
 * looper's clock in small steps and sleeps in real time, so that HTTP threads and the posted
 * callbacks both make progress. runServices does the same for started services, and texts reads
 * back what a screen shows. Each test class installs APP_ENDS so that no request from one test is
 * still running when the next one starts.
 */
package com.telsario.ladybugfm.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsario.ladybugfm.android.activity.HomeActivity;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.dao.UserDao;
import com.telsario.pzlibrary.App;
import com.telsario.pzlibrary.utils.PreferenceUtil;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apistandin.ApiStandIn;

/** Test helper: drives the app as Android does, against the API stand-in. */
public class Screens {

	/**
	 * Each test class's rule: the app ends with its test, as a process does. Its requests are stopped
	 * and waited for, and so are the threads that parse their answers, so that none answers into the
	 * next test (Robolectric drops what they left on the main looper).
	 */
	public static final TestRule APP_ENDS = (test, description) -> new Statement() {
		@Override
		public void evaluate() throws Throwable {
			// The cleanup sits in finally so it also runs after a failed assertion.
			try {
				test.evaluate();
			} finally {
				// shutdownNow interrupts running requests and drops queued ones; awaitTermination
				// then waits up to 10 s for the interrupted ones to end.
				ExecutorService requests = App.getHttpClient().getThreadPool();
				requests.shutdownNow();
				requests.awaitTermination(10, TimeUnit.SECONDS);
				// Polls every 10 ms, for at most 10 s, until no live thread has a
				// JsonHttpResponseHandler frame on its stack, which means no answer is still being
				// parsed.
				for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && Thread.getAllStackTraces().values().stream()
						.flatMap(Arrays::stream).anyMatch(f -> f.getClassName().startsWith("com.loopj.android.http.JsonHttpResponseHandler"));)
					Thread.sleep(10);
			}
		}
	};

	/** Starts the API stand-in (once a run) and launches the manifest's launcher activity. */
	public static Activity launch() {
		ApiStandIn.start();
		Context app = RuntimeEnvironment.getApplication();
		// The intent comes from the manifest's launcher entry, so its component is the launcher
		// activity.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return open(intent);
	}

	/** A later start (guide pages seen), with the given user saved as logged in when not null (else whatever login is saved): reaches Home. */
	public static HomeActivity home(String username, String pwd) {
		Context app = RuntimeEnvironment.getApplication();
		// Both flags are set to false so the launch skips the guide pages and goes as a later
		// start.
		PreferenceUtil.putBoolean(app, "app_first_come_in", false);
		PreferenceUtil.putBoolean(app, "fist_comein", false);
		if (username != null) {
			UserInfo user = new UserInfo();
			user.username = username;
			user.pwd = pwd;
			// The user row is written before launch so the app reads it at startup.
			user.lastLoginType = "0";
			UserDao.getInstance(app).insertOrUpdateUser(user);
		}
		Activity loading = launch();
		// Blocks until the loading screen has started its next activity. peekNextStartedActivity
		// leaves that intent in place for next to take.
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		return next(loading);
	}

	/** Opens the activity an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// The activity class is loaded from the name in the intent's component, so the intent
			// must be explicit. A null component throws NullPointerException.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start, postCreate, resume and visible
			// before it is returned.
			ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
			// The controller is stored so comeBack can drive this same instance later.
			OPENED.put(screen.get(), screen);
			return screen.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Weak keys let an activity and its controller be collected once no test holds the activity.
	 * An activity opened any other way has no entry, and comeBack then throws
	 * NullPointerException.
	 */
	private static final Map<Activity, ActivityController<?>> OPENED = new WeakHashMap<Activity, ActivityController<?>>();

	/** The user leaves the screen and comes back to it: Android pauses, stops, restarts and resumes it. */
	public static void comeBack(Activity screen) {
		OPENED.get(screen).pause().stop().restart().start().resume();
	}

	/** Opens the next activity the given one started, or null. */
	public static <T extends Activity> T next(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each started intent is opened
		// at most once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : Screens.<T>open(intent);
	}

	/** Runs the main looper, a little clock time at a time, until the condition holds (at most 30 s of the wall clock, for a loaded machine). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, while idleFor moves only Robolectric's clock. The
		// condition is checked before every step, so one that already holds returns without
		// running the looper.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			// Each step runs everything due on the main looper within the next 50 ms of fake time.
			// The 10 ms real sleep then gives background threads time to post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** waitFor, running meanwhile the services the app starts. */
	public static void waitServing(BooleanSupplier condition) {
		waitFor(() -> {
			// Services are run before every check, so intents that the main looper posts on one
			// step are started on the next.
			runServices();
			return condition.getAsBoolean();
		});
	}

	private static Application servicesOf;
	private static final Map<String, ServiceController<?>> SERVICES = new HashMap<String, ServiceController<?>>();

	/** Runs the services the app asked Android to start, as Android does: created once, then each start command. */
	@SuppressWarnings("unchecked")
	public static void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric builds a new Application for each test. Comparing against it drops the
		// controllers left from an earlier test.
		if (servicesOf != app) {
			servicesOf = app;
			SERVICES.clear();
		}
		// Takes the queued start intents one at a time until the queue is empty.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				ServiceController<?> service = SERVICES.get(cls.getName());
				if (service == null)
					SERVICES.put(cls.getName(), service = Robolectric.buildService(cls).create());
				// Every start command is sent with flags 0 and startId 1.
				service.withIntent(intent).startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The texts that show on a screen, in view order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		// isShown also checks the ancestors, so text inside a hidden group is skipped. Empty texts
		// are skipped too.
		if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0)
			out.add(((TextView) root).getText().toString());
		// Recursion is depth first, parent before children, so texts come out in view-tree order.
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) root).getChildAt(i)));
		return out;
	}
}
