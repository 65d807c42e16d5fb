/*
 * Launches whichever activity the manifest's launcher intent names, built through Robolectric, and
 * checks that it shows the login form's two EditText fields. startScreen lays the decor view out
 * at 480 by 800, draws it into a bitmap under native graphics and writes it as a PNG.
 * emptyWorkNumberIsRefused taps submit with the fields empty and expects the 请输入工号 toast.
 */
package com.welnodor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.welnodor.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: the manifest's launcher intent opens the login form. startScreen is also the
 * README's start command: it saves what the screen shows as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	private Activity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("the manifest has a launcher activity", launcher);
		try {
			// The class is resolved from the intent by reflection, so the test follows the
			// manifest; asSubclass throws ClassCastException if the class is not an Activity.
			Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup drives the activity through create, start and resume, so its views exist
			// before the test looks at them.
			return Robolectric.buildActivity(cls, launcher).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void startScreen() throws Exception {
		Activity login = launch();
		assertTrue(login.findViewById(R.id.login_username_txt) instanceof EditText);
		assertTrue(login.findViewById(R.id.login_password_txt) instanceof EditText);
		View root = login.getWindow().getDecorView();
		// EXACTLY specs force a 480 by 800 layout, whatever display size Robolectric reports.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// draw gives a real picture only after measure and layout, and only because the class runs
		// in NATIVE graphics mode.
		root.draw(new Canvas(shot));
		// The folder is relative to the working directory; mkdirs just returns false when it
		// already exists.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void emptyWorkNumberIsRefused() {
		Activity login = launch();
		// Both fields are empty, so submit is refused with a toast.
		login.findViewById(R.id.login_submit_btn).performClick();
		assertEquals("请输入工号", ShadowToast.getTextOfLatestToast());
	}
}
