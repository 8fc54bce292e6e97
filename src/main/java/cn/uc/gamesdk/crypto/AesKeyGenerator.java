/*
 * Produces fresh AES key material for each exchange. The constructor sets up a JCE KeyGenerator
 * seeded from one SecureRandom. Each newKeySpec call then draws a random IV and a new key from
 * that same source and bundles them into an AesKeySpec. TRANSFORMATION names CBC mode with PKCS5
 * padding, which the 16-byte IV fits.
 */
package cn.uc.gamesdk.crypto;

import cn.uc.gamesdk.net.crypto.spec.AesKeySpec;

import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * AES密钥生成器
 *
 */
public class AesKeyGenerator {

    private static final int KEY_SIZE_BITS = 128;
    private int keySizeBits;
    private KeyGenerator keyGenerator;
    private int ivLength;
    private SecureRandom random;

    public static final String ALGORITHM = "AES";
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";


    public AesKeyGenerator() {
        this(KEY_SIZE_BITS);
    }

    public AesKeyGenerator(int keySizeBits) {
        this.keySizeBits = keySizeBits;
        // AES/CBC takes an IV of one 16-byte block, whatever the key length.
        this.ivLength = 16;
        try {
            this.random = new SecureRandom();
            this.keyGenerator = KeyGenerator.getInstance(ALGORITHM);
            // Any failure, such as a key size the provider rejects, is rethrown unchecked, so
            // construction either yields a working generator or fails outright.
            keyGenerator.init(keySizeBits, random);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }

    }

    /**
     * 创建一个新的密钥对象
     */
    public synchronized AesKeySpec newKeySpec() {
        byte[] iv = new byte[ivLength];
        random.nextBytes(iv);
        SecretKey secretKey = keyGenerator.generateKey();
        byte[] keyValue = secretKey.getEncoded();
        return new AesKeySpec(keyValue, iv, ivLength);
    }


}
