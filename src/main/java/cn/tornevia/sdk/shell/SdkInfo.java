package cn.tornevia.sdk.shell;

public class SdkInfo {
	/**
	 * The shell version UCGameSdk set through ShellVersion.
	 */
	public static String getVersion() {
		// Empty until ShellVersion.setVersion has been called.
		return ShellVersion.getVersion();
	}
}
