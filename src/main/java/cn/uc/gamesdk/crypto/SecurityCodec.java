/*
 * A two-way byte cipher under a KeySpec; failures escape as Exception.
 */
package cn.uc.gamesdk.crypto;

import java.security.spec.KeySpec;

public interface SecurityCodec {
    byte[] encrypt(byte[] data, KeySpec keySpec) throws Exception;

    byte[] decrypt(byte[] data, KeySpec keySpec) throws Exception;
}
