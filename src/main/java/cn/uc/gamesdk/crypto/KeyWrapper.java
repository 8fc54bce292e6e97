package cn.uc.gamesdk.crypto;

import cn.uc.gamesdk.net.crypto.spec.CryptoConfig;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps a request's own key and iv with the SDK key of the config (AES), so that only a server
 * holding the key of that version can read them.
 */
public class KeyWrapper {

    public byte[] wrap(byte[] data, CryptoConfig config) throws Exception {
        // The algorithm name alone, with no iv, leaves the mode and padding to the provider's
        // default. The server must unwrap with the same mode and padding.
        Cipher cipher = Cipher.getInstance(AesKeyGenerator.ALGORITHM);
        // config.getKey() must be 16, 24 or 32 bytes long.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(config.getKey(), AesKeyGenerator.ALGORITHM));
        return cipher.doFinal(data);
    }
}
