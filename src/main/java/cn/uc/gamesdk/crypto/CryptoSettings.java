package cn.uc.gamesdk.crypto;

/**
 * The SDK key that wraps each request's own key and iv, and its version, sent as "v" so that the
 * server knows which key to unwrap them with. The server holds the same key for that version.
 */
public class CryptoSettings {
    /**
     * Must match the version under which the server holds KEY, so change the two together.
     */
    private static final int VERSION = 1;
    private static final byte[] KEY = {
            (byte) 0x97, 0x1D, (byte) 0x91, (byte) 0xB5, (byte) 0xFF, (byte) 0xf9, 0x2a, (byte) 0xc9,
            0x11, (byte) 0xcd, 0x50, 0x51, (byte) 0x8d, 0x05, (byte) 0xed, (byte) 0x82};
    private static final CryptoSettings INSTANCE = new CryptoSettings();

    public static CryptoSettings getInstance() {
        return INSTANCE;
    }

    public int getVersion() {
        return VERSION;
    }

    public byte[] getKey() {
        // Returns a copy, so callers cannot change the shared array.
        return KEY.clone();
    }
}
