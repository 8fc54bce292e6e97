package cn.tornevia.sdk.shell;

/**
 * The log the shell hands to plugin loaders and the loaded SDK.
 */
public interface ILogRecorder {
	void d(String tag, String method, String msg);

	/**
	 * LogCollector writes code into the message text, for example as "failed (2)".
	 */
	void e(String tag, String method, String msg, Throwable e, int code);
}
