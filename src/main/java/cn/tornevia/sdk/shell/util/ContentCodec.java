package cn.tornevia.sdk.shell.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Log records travel as JSON compressed with gzip (ContentCodec), then written as Base64 text
 * (TextCodec).
 */
public class ContentCodec {
	public static byte[] encode(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
			gzip.write(data);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Read only after try-with-resources has closed gzip, because closing writes the gzip
		// trailer.
		return out.toByteArray();
	}
}
