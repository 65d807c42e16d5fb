/*
 * Extends the base activity with two ways to run the subclass's onActionChanges in the background
 * and hand its string result to onLoaded. ActionInnerTask uses the base activity's loading panel.
 * ActionTask goes through ProgressTask, passing the first constructor argument as its text.
 * showDialogs asks whether to save unsaved changes and, on save, runs an ActionTask.
 */
package com.welnodor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.welnodor.R;
import com.welnodor.entities.BaseModel;
import com.welnodor.tasks.ProgressTask;
import com.welnodor.views.ViewWelnodor;

/**
 * @Description:带有编辑功能的Activity基类
 */
public abstract class BaseEditActivity<V extends ViewWelnodor, M extends BaseModel> extends BaseActivity<V> {

	public BaseEditActivity(final Class<V> viewClass, int layout) {
		super(viewClass, layout);
	}

	public class ActionInnerTask extends AsyncTask<String, Void, String> {
		public ActionInnerTask() {
			// The loading panel is requested when the task is created, not when it is executed.
			getLoading();
		}

		public ActionInnerTask(String mTipMsg) {
			getLoading(mTipMsg);
		}

		protected String doInBackground(String... args) {
			return onActionChanges(args);
		}
		@Override
		protected void onPostExecute(String detail) {
			super.onPostExecute(detail);
			// onLoaded runs before the panel is hidden, so the panel stays up while the result is
			// handled.
			onLoaded(detail);
			getLoadEnd();
		}

	}

	public class ActionTask extends ProgressTask {
		public ActionTask(Activity activity, String... args) {
			// Example: new ActionTask(this) passes "". These constructor arguments are separate
			// from those later given to execute, which are what reach doInBackground.
			super(activity, (args != null && args.length > 0) ? args[0] : "");
		}

		@Override
		protected String doInBackground(String... args) {
			return onActionChanges(args);
		}

		@Override
		protected void onPostExecute(String detail) {
			super.onPostExecute(detail);
			onLoaded(detail);
		}
	}

	/**
	 * 弹出提示框提示是否保存
	 */
	public void showDialogs() {
		new AlertDialog.Builder(BaseEditActivity.this).setTitle(getText(R.string.unsaved_changes))
				.setMessage(getText(R.string.would_you_like_to_save_your_changes_))
				// 添加选择按钮并注册监听
				.setCancelable(false).setPositiveButton(getText(R.string.save), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The cast makes execute receive a one-element array holding null, rather
						// than a null array, so onActionChanges gets detail.length 1.
						new ActionTask(BaseEditActivity.this).execute((String) null);
					}
				}).setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						/* User clicked cancel */
						dialog.cancel();
					}

				}).create().show();

	}

	/**
	 * 执行动作表具体方法
	 * 
	 */
	public abstract String onActionChanges(String... detail);

	/**
	 * 动作请求成功之后的方法
	 * 
	 * @param detail
	 */
	public abstract void onLoaded(String detail);

}
