/*
 * Keeps a process-wide stack of open activities so that all of them can be finished at once.
 * Callers add activities through the getAppManager singleton, and AppExit finishes every activity
 * still running and empties the stack.
 */
package com.welnodor;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		// Null and finishing entries are dropped before each add, so ended activities do not pile
		// up; removing through the iterator avoids a concurrent modification error.
		for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
			Activity a = it.next();
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		activityStack.add(activity);
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 退出应用程序: finishes every screen; the process is left to the system.
	 */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
