package cn.uc.gamesdk.net.crypto.spec;

/**
 * An SDK key and the version it is known by.
 */
public class CryptoConfig {
	private final int version;
	private final byte[] key;

	public CryptoConfig(int version, byte[] key) {
		this.version = version;
		// Kept as given, so later changes to the caller's array show here.
		this.key = key;
	}

	public int getVersion() {
		return version;
	}

	public byte[] getKey() {
		return key;
	}
}
