package cn.tornevia.sdk.shell;

/**
 * The shell's version, set once by UCGameSdk.
 */
public class ShellVersion {
	/**
	 * volatile so a version set on one thread is seen on all threads. It stays empty until set.
	 */
	private static volatile String version = "";

	public static void setVersion(String version) {
		ShellVersion.version = version;
	}

	public static String getVersion() {
		return version;
	}
}
