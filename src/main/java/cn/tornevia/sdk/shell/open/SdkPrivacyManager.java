package cn.tornevia.sdk.shell.open;

/**
 * The game's privacy manager: the SDK asks it for device ids instead of reading them itself.
 */
public interface SdkPrivacyManager {
	/**
	 * PhoneInfoUtil returns these answers unchanged, so a null answer passes through to its
	 * callers.
	 */
	String getAndroidId();

	String getImei();

	String getImsi();

	boolean hadShowPrivacyDlg();
}
