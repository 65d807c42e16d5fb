/*
 * Base for fragments that pair background work with a UI-side result handler. Subclasses implement
 * onActionChanges, which ActionTask calls from ProgressTask's doInBackground hook. ActionTask then
 * hands the returned string to onLoaded once ProgressTask's own post-execute handling has run.
 */
package com.welnodor.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welnodor.tasks.ProgressTask;

/**
 * Fragment基类，提供通用方法
 */
public abstract class BaseFragment extends Fragment {
    public abstract String onActionChanges(String... params);

    public abstract void onLoaded(String result);

    /**
     * 打开Activity
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent mIntent = new Intent(getActivity(), pClass);
        // Extras are added only when a bundle is given, so a null bundle starts the activity with
        // a bare intent.
        if (pBundle != null)
            mIntent.putExtras(pBundle);
        startActivity(mIntent);
    }

    /**
     * 后台执行任务，第一个参数作为提示文字
     */
    public class ActionTask extends ProgressTask {
        public ActionTask(Activity activity, String... notice) {
            // Only the first notice string is used as the prompt; with no notice, or a null array,
            // the prompt is an empty string.
            super(activity, (notice != null && notice.length > 0) ? notice[0] : "");
        }

        @Override
        protected String doInBackground(String... params) {
            return onActionChanges(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // The superclass step runs before onLoaded.
            super.onPostExecute(result);
            onLoaded(result);
        }
    }
}
