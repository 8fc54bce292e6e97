package cn.tornevia.sdk.shell.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {
	/**
	 * Closes a stream that may be null, ignoring a failure to close.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		// Only IOException is swallowed. Runtime exceptions thrown by close still propagate.
		try {
			closeable.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * Reads the stream to its end as UTF-8 text; the caller closes it.
	 */
	public static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		// All bytes are decoded at once, so a multi-byte character split across two reads stays
		// whole.
		return out.toString("UTF-8");
	}
}
