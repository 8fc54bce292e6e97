/*
 * Reports connectivity through the ConnectivityManager of ShellContext's application, which needs
 * initSdk to have stored an activity.
 */
package cn.tornevia.sdk.shell.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.tornevia.sdk.shell.ShellContext;

public class NetworkUtils {
	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) ShellContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
