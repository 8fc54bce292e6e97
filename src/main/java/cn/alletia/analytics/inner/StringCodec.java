package cn.alletia.analytics.inner;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * encode gives Base64 text of the UTF-8 bytes. decode takes those bytes written as
 * Arrays.toString gives them ("[77, 84]") and returns the original string.
 */
public class StringCodec {

    public static String encode(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String s) {
        // Drops the first and last characters, the brackets. Input shorter than two characters
        // throws.
        String list = s.substring(1, s.length() - 1).trim();
        // "[]" gives no bytes, so the result is an empty string.
        String[] parts = list.isEmpty() ? new String[0] : list.split(",\\s*");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Each number must fit a byte, -128 to 127, as Arrays.toString writes them.
            bytes[i] = Byte.parseByte(parts[i]);
        }
        return new String(Base64.decode(bytes, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
