/*
 * Hashes strings to lowercase hex and decrypts Base64 text with an AES key and IV given as UTF-8
 * strings, optionally undoing a per-byte XOR first. Both decrypt methods return null on any
 * failure.
 */
package com.ss.lib_ads.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {




    /**
     * Each digest byte becomes two hex digits, with a leading zero for values under 16, so byte
     * 0x0a gives "0a" and the result is twice the digest length. Lookup or encoding failures
     * become RuntimeException.
     */
    public static String hexDigest(String str) {
        byte[] digest;
        try {
            MessageDigest instance = MessageDigest.getInstance("");
            digest = instance.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            int i = b & 0xff;
            if (i < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }

    /**
     * Base64-decodes the input, XORs every byte with a fixed mask, then decrypts. The UTF-8 bytes
     * of the key string must be a valid AES key length of 16, 24 or 32 bytes; otherwise the error
     * is caught and null is returned.
     */
    public static String decryptXorAes(String publicKey, String iv, String sSrc) {

        try {
            IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec key = new SecretKeySpec(publicKey.getBytes("UTF-8"), "AES");
            //"算法/模式/补码方式"
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte[] encryptedData = Base64.decode(sSrc, Base64.NO_WRAP);
            for (int i = 0; i < encryptedData.length; i++) {
                encryptedData[i] = (byte)(encryptedData[i] ^ 0x96);
            }
            byte[] decryptedData = cipher.doFinal(encryptedData);
            // Decodes the plaintext with the platform default charset.
            return new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;

    }

    /**
     * Same steps as decryptXorAes, without the XOR pass.
     */
    public static String decryptAes(String publicKey, String iv, String sSrc) {

        try {
            IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec key = new SecretKeySpec(publicKey.getBytes("UTF-8"), "AES");
            //"算法/模式/补码方式"
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte[] encryptedData = Base64.decode(sSrc, Base64.NO_WRAP);
            byte[] decryptedData = cipher.doFinal(encryptedData);
            return new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;

    }

}
