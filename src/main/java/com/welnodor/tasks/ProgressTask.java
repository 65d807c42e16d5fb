/*
 * Runs a String-typed Task behind a loading dialog. onPreExecute shows the dialog, and
 * onPostExecute dismisses it and then runs the registered ProgressCallback, if there is one.
 */
package com.welnodor.tasks;

import android.app.Activity;
import android.app.Dialog;

public abstract class ProgressTask extends Task<String, String, String> {

	protected final Dialog dialog;
	protected ProgressCallback callback;

	protected ProgressTask(Activity activity) {
		this(activity, activity.getResources().getString(com.welnodor.R.string.loading_));
	}

	protected ProgressTask(Activity activity, String message) {
		super(activity);
		dialog = MyProgressDialog.createLoadingDialog(activity, message);
		// Back can close the dialog, but a touch outside it cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		dialog.dismiss();
		if(callback!=null)
		  callback.execute();			
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		super.onProgressUpdate(progress);
		// A progress update brings the dialog back if the user closed it.
		if (!dialog.isShowing())
			dialog.show();
	}
	
	/**
	 * Holds one callback, and a later register replaces the earlier one.
	 */
	public void register(ProgressCallback callback){
		this.callback = callback;
	}
}
