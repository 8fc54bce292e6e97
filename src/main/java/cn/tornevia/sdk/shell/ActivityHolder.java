package cn.tornevia.sdk.shell;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity of the last initSdk call, without keeping it alive.
 */
public class ActivityHolder {
	private static WeakReference<Activity> activity = new WeakReference<Activity>(null);

	public static void setActivity(Activity activity) {
		ActivityHolder.activity = new WeakReference<Activity>(activity);
	}

	public static Activity getActivity() {
		// Null before the first setActivity call, or once that activity has been collected.
		return activity.get();
	}
}
