package com.welnodor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import erpserver.ErpServer;
import erpserver.ErpStore;

/**
 * Test support: the ERP stand-in in-process, the values a login leaves behind, and waiting for the
 * screens' background tasks.
 */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	/**
	 * Starts the stand-in on a free port and saves it as server slot 1, as NetWorkActivity does; the
	 * user has granted the permissions that the screens ask for.
	 */
	public static ErpServer startServer() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ErpServer server = new ErpServer(ErpStore.load());
		int port = server.start(0);
		GlobalData.SaveUserData("1", "test|" + url(port));
		GlobalData.SaveUserData(Constants.ServerUrl, url(port));
		return server;
	}

	public static String url(int port) {
		return "http://127.0.0.1:" + port;
	}

	/** The values LoginActivity saves after a good login of this user. */
	public static void loggedIn(String userId, String userName) {
		GlobalData.SaveUserData(Constants.UserId, userId);
		GlobalData.SaveUserData(Constants.UserName, userName);
		GlobalData.SaveUserData(Constants.LoginSuccess, "1");
	}

	/** Runs the main looper until condition holds, while background tasks finish; fails after 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
