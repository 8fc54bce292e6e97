package cn.tornevia.sdk.shell;

import android.app.Activity;

import cn.tornevia.sdk.shell.param.SDKParams;

/**
 * The loaded game SDK: UCGameSdk hands it init once and every other call through execute, with
 * the call's name set as the params' function.
 */
public interface ISdk {
	void init(Activity activity, SDKParams params);

	/**
	 * The call to run is read from params.getFunction().
	 */
	void execute(Activity activity, SDKParams params);
}
