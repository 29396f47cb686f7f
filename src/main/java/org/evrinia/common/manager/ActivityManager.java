/*
 * Keeps a static pool of live activities so all of them can be finished at once. Every access
 * locks the class, so registrations made from lifecycle callbacks never interleave with finishAll.
 */
package org.evrinia.common.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理池
 * 基础Activity在onCreate时加入，onDestroy时移除
 */
public class ActivityManager {

	private static final List<Activity> activitys = new ArrayList<Activity>();

	public static synchronized void add(Activity activity) {
		activitys.add(activity);
	}

	public static synchronized void remove(Activity activity) {
		activitys.remove(activity);
	}

	/**
	 * 结束所有还在运行的Activity
	 */
	public static synchronized void finishAll() {
		// A copy is walked, since a finished activity removes itself in onDestroy.
		for (Activity activity : new ArrayList<Activity>(activitys)) {
			// Activities that are already finishing are skipped, so finish is never called on them
			// twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
