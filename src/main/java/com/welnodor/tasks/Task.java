/*
 * Base AsyncTask that keeps the owning activity for subclasses and logs under the subclass's class
 * name. onPreExecute and onPostExecute only log, so overrides call super to keep those entries.
 */
package com.welnodor.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

public abstract class Task<A, P, R> extends AsyncTask<A, P, R> {

	protected Activity activity;

	protected Task(Activity activity) {
		this.activity = activity;
	}

	protected void log(String message) {
		Log.i(getClass().getName(), message);
	}

	protected void log(String message, Exception e) {
		Log.e(getClass().getName(), message, e);
	}

	protected void log(String message, Object... params) {
		Log.i(getClass().getName(), String.format(message, params));
	}

	@Override
	protected void onPostExecute(R result) {
		log("onPostExecute %s", result);
	}

	@Override
	protected void onPreExecute() {
		log("onPreExecute");
	}

}
