/*
 * Encrypts bytes with AES-GCM under a key built from the app's package name, so
 * SystemServices.init must have run before either call. encrypt puts a fresh random 12-byte IV in
 * front of the sealed bytes (cipher text plus a 128-bit tag) and Base64-encodes the whole. decrypt
 * splits that IV off again.
 */
package cn.alletia.analytics.inner;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a key derived from the app's package name. encrypt gives Base64 text of IV plus
 * cipher text; decrypt takes that text's bytes back.
 */
public class AesCipher {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(SystemServices.context.getPackageName().getBytes(StandardCharsets.UTF_8));
        // Keeping the first 16 digest bytes gives a 128-bit AES key, and the same package name
        // always gives the same key.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String encrypt(byte[] data) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV on each call keeps GCM from reusing a nonce under this fixed key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(data);
            // Example: 5 data bytes seal to 21 (5 plus the 16-byte tag), so out is 33 bytes, with
            // the IV at 0 to 11.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] decrypt(byte[] data) throws CipherException {
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            // Input shorter than the IV is rejected before init reads 12 bytes from it.
            if (in.length < IV_LENGTH) {
                throw new GeneralSecurityException("too short");
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            return cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Bad Base64 raises IllegalArgumentException and a failed tag check raises a
            // GeneralSecurityException; both reach the caller as CipherException.
            throw new CipherException(e);
        }
    }
}
