package cn.tornevia.sdk.shell.wrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a wrapped plugin's bytes out to its target file.
 */
public class FileWriter {
	public static void write(byte[] data, File file) throws IOException {
		// false truncates an existing file instead of appending to it.
		try (FileOutputStream out = new FileOutputStream(file, false)) {
			out.write(data);
		}
	}
}
