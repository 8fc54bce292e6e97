package cn.uc.gamesdk.net.crypto.spec;

import java.security.spec.KeySpec;
import java.util.Arrays;

/**
 * An AES key with its iv, which holds the first ivLength bytes given.
 */
public class AesKeySpec implements KeySpec {
	private final byte[] key;
	private final byte[] iv;

	public AesKeySpec(byte[] key, byte[] iv, int ivLength) {
		// The key array is kept as given, not copied.
		this.key = key;
		// copyOf pads with zeros when iv is shorter than ivLength and cuts it when longer. For
		// example, 20 bytes with ivLength 16 keep the first 16.
		this.iv = Arrays.copyOf(iv, ivLength);
	}

	public byte[] getKey() {
		return key;
	}

	public byte[] getIv() {
		return iv;
	}
}
