/*
 * Builds a ProgressDialog but does not show it; the back key can cancel it, a touch outside
 * cannot, and the caller shows and dismisses it.
 */
package com.welnodor.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog with a message.
 */
public class MyProgressDialog {
	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
