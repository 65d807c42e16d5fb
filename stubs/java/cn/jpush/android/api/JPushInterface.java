/*
 * Unlike the real SDK, which registers the alias with the JPush service, this only stores it in
 * local preferences.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK (cn.jiguang.sdk:jpush, not served). There is no push service to
 * register with: the alias is kept in the app's "jpush" preferences (where a test or the README can
 * read it) and the callback is told the result on the main thread, 0 (success) for a non-empty alias.
 */
public class JPushInterface {
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		final boolean valid = alias != null && alias.length() > 0 && alias.length() <= 40;
		if (valid) {
			context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).commit();
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(valid ? 0 : 6002, alias, (Set<String>) null);
				}
			});
		}
	}
}
