package com.welnodor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;

import java.util.function.BooleanSupplier;

import erpserver.ErpServer;
import erpserver.ErpStore;

/**
 * Test support: the ERP stand-in in-process, the values a login leaves behind, and waiting for the
 * screens' background tasks.
 */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	/** Starts the stand-in on a free port and saves it as server slot 1, as NetWorkActivity does. */
	public static ErpServer startServer() throws Exception {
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
