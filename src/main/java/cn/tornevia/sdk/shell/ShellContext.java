package cn.tornevia.sdk.shell;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * The application of the activity handed to the last initSdk call.
 */
public class ShellContext {
	public static Context getContext() {
		// Throws NullPointerException before initSdk, or after that activity has been collected.
		return ActivityHolder.getActivity().getApplication();
	}

	public static AssetManager getAssets() {
		return getContext().getAssets();
	}
}
