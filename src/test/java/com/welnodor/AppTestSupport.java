/*
 * Prepares Robolectric app tests against an in-process ErpServer. startServer grants the
 * permissions, installs task counting, starts the server on a free port and stores its URL in
 * GlobalData; loggedIn adds the login values. trackTasks, tasksDone and waitFor work together:
 * each AsyncTask holds a counter up until its background part ends, and waitFor idles the main
 * looper so that onPostExecute runs, until a condition holds. menu and search drive screens
 * through Util.OpenMenu and SearchInfoActivity.
 */
package com.welnodor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.welnodor.ui.SearchInfoActivity;

import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import erpserver.ErpServer;
import erpserver.ErpStore;

/**
 * Test support: the ERP stand-in in-process, the values a login leaves behind, and waiting for the
 * screens' background tasks.
 */
public final class AppTestSupport {
	/**
	 * Static helpers only; no instances.
	 */
	private AppTestSupport() {
	}

	/**
	 * Starts the stand-in on a free port and saves it as server slot 1, as NetWorkActivity does; the
	 * user has granted the permissions that the screens ask for. The test's tasks are counted.
	 */
	public static ErpServer startServer() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Counting starts before any screen exists, so every task in the test is seen.
		trackTasks();
		ErpServer server = new ErpServer(ErpStore.load());
		// Port 0 lets the system choose a free port; start returns the chosen one, and the URLs
		// are built from it.
		int port = server.start(0);
		// Slot "1" holds a label and the URL joined by '|'.
		GlobalData.SaveUserData("1", "test|" + url(port));
		GlobalData.SaveUserData(Constants.ServerUrl, url(port));
		return server;
	}

	public static String url(int port) {
		// Loopback only, so requests never leave the machine.
		return "http://127.0.0.1:" + port;
	}

	/** The values LoginActivity saves after a good login of this user. */
	public static void loggedIn(String userId, String userName) {
		GlobalData.SaveUserData(Constants.UserId, userId);
		GlobalData.SaveUserData(Constants.UserName, userName);
		GlobalData.SaveUserData(Constants.LoginSuccess, "1");
	}

	/** Background tasks of this test not yet through doInBackground (see trackTasks). */
	private static AtomicInteger running = new AtomicInteger();

	/**
	 * Counts this test's AsyncTasks while they run on the usual serial executor, so that a test can
	 * wait for a screen's loads to settle (tasksDone). Robolectric drops the override after each test.
	 */
	public static void trackTasks() {
		// Each call makes a fresh counter. Tasks still running from an earlier call decrement
		// their own counter, so they cannot disturb this test's count.
		AtomicInteger count = new AtomicInteger();
		running = count;
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// The count rises when the task is submitted, not when it starts, so tasks waiting in
			// the queue already count as running.
			count.incrementAndGet();
			// The serial executor runs tasks one at a time, in submission order.
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run(); // doInBackground, then onPostExecute is posted to the main looper
				} finally {
					// The decrement sits in finally so that a task that throws still counts as
					// done; otherwise tasksDone could never return true.
					count.decrementAndGet();
				}
			});
		});
	}

	/**
	 * True when every task started since trackTasks has run, onPostExecute included (the main
	 * looper is run once more, and a task started from there counts as not done).
	 */
	public static boolean tasksDone() {
		// Checking before idling avoids running the looper while a background part is still under
		// way.
		if (running.get() != 0) {
			return false;
		}
		// Idling runs the posted onPostExecute calls. If one of them starts a task, the count
		// rises again and the second check returns false.
		shadowOf(Looper.getMainLooper()).idle();
		return running.get() == 0;
	}

	/** Runs the main looper until condition holds, while background tasks finish; fails after 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 15000 ms of wall-clock time, not Robolectric's clock.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling before each check applies the results that tasks have posted so far.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			try {
				// A real 20 ms sleep gives the background threads time to progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The screen that the 功能 tab's entry of this name opens: Util.OpenMenu with the menu's values. */
	public static Intent menu(ErpServer server, String name) {
		// The menu row is looked up by its menuname in the menuconfig table of the server's store.
		JSONObject m = server.store.find("menuconfig", "menuname", name);
		// A bare Activity serves as the launching screen. OpenMenu starts the target from it, and
		// getNextStartedActivity hands back that intent without launching it, or null if nothing
		// was started.
		Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
		Util.OpenMenu(tab, m.getIntValue("purview"), m.getString("dllname"), m.getString("moduleid"), m.getIntValue("dirid"),
				m.getString("bmpspec"), name, m.getIntValue("menumode"), m.getIntValue("menuid"), m.getIntValue("hasSearch"),
				m.getString("dllurl"));
		return shadowOf(tab).getNextStartedActivity();
	}

	/** Answers the search screen that screen asked for: value in its one field, then its search button. */
	public static void search(Activity screen, String value) {
		// This takes the intent the screen started for a result; the caller must build the search
		// screen from it before answering.
		Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
		SearchInfoActivity s = Robolectric.buildActivity(SearchInfoActivity.class, ask).setup().get();
		LinearLayout form = s.findViewById(R.id.txtContainer2);
		// The form fills asynchronously; two children means the value field and the search button
		// are both there.
		waitFor(() -> form.getChildCount() == 2);
		((EditText) form.getChildAt(0).findViewById(R.id.tv_columnValue)).setText(value);
		form.getChildAt(1).performClick();
		// 10 is passed as the result code, together with the result intent that the search screen
		// set.
		shadowOf(screen).receiveResult(ask, 10, shadowOf(s).getResultIntent());
	}
}
