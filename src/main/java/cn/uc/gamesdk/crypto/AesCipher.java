/*
 * Implements SecurityCodec with AES: both directions go through run, which builds the cipher from
 * AesKeyGenerator's transformation and the spec's key and iv.
 */
package cn.uc.gamesdk.crypto;

import cn.uc.gamesdk.net.crypto.spec.AesKeySpec;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with AesKeyGenerator.TRANSFORMATION under the key and iv of an AesKeySpec.
 */
public class AesCipher implements SecurityCodec {

    @Override
    public byte[] encrypt(byte[] data, KeySpec keySpec) throws Exception {
        // Any KeySpec that is not an AesKeySpec fails this cast with ClassCastException.
        return run(Cipher.ENCRYPT_MODE, data, (AesKeySpec) keySpec);
    }

    @Override
    public byte[] decrypt(byte[] data, KeySpec keySpec) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, (AesKeySpec) keySpec);
    }

    private byte[] run(int mode, byte[] data, AesKeySpec spec) throws Exception {
        Cipher cipher = Cipher.getInstance(AesKeyGenerator.TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(spec.getKey(), AesKeyGenerator.ALGORITHM), new IvParameterSpec(spec.getIv()));
        // All data is processed in one step, and cipher failures reach the caller as Exception.
        return cipher.doFinal(data);
    }
}
