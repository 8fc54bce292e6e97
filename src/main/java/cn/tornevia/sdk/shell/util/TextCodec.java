package cn.tornevia.sdk.shell.util;

/**
 * The text step of a log record's transport encoding (see ContentCodec).
 */
public class TextCodec {
	public static byte[] encode(byte[] data) {
		// The platform charset does not matter here, because Base64 text is plain ASCII.
		return Base64Utils.encode(data).getBytes();
	}
}
