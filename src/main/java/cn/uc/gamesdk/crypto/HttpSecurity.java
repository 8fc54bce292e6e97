/*
 * Wraps request bodies in an encrypted JSON envelope and unwraps replies, as one process-wide
 * instance. To send, a caller takes a fresh AesKeySpec from getDefaultKeySpec and passes it to
 * encrypt, and must keep it. encrypt ciphers the body with that key and IV through AesCipher, runs
 * the key and the IV through KeyWrapper with the SDK CryptoConfig, passes all three through
 * Base64Utils.encode and serialises them together with the config version. decrypt expects that
 * same KeySpec: it parses the reply with EnvelopeHeader, decodes the data field and deciphers it.
 */
package cn.uc.gamesdk.crypto;

import android.text.TextUtils;

import cn.tornevia.sdk.shell.param.Params;
import cn.tornevia.sdk.shell.util.Base64Utils;
import cn.tornevia.sdk.shell.util.JsonUtil;
import cn.uc.gamesdk.net.crypto.spec.AesKeySpec;
import cn.uc.gamesdk.net.crypto.spec.CryptoConfig;

import java.security.spec.KeySpec;

import org.json.JSONObject;

/**
 * 通信接口使用的加解密机制:
 * <p/>
 * 发送时: 使用随机生成的AES密钥和初始化向量加密业务数据, 密钥和初始化向量再按SDK配置加密,
 * 以{"d":data,"k":key,"v":version,"i":iv}构建的json格式字符串作为原始数据发送出去。
 * <p/>
 * 接收时: 数据格式为{"c":code,"d":data}, 其中data使用传入的密钥解密。
 */
public class HttpSecurity implements SecurityCodec {

    private static final String TAG = "HttpSecurity";

    private AesKeyGenerator keyGenerator;

    private AesCipher aesCipher;

    private KeyWrapper keyWrapper;

    //当前的SDK配置信息
    private CryptoConfig config;

    private static final HttpSecurity INSTANCE = new HttpSecurity();

    private HttpSecurity() {
        this.keyGenerator = new AesKeyGenerator();
        this.aesCipher = new AesCipher();
        this.keyWrapper = new KeyWrapper();
        // The config is read from CryptoSettings once, when the static INSTANCE is built, and is
        // not reassigned afterwards.
        this.config = new CryptoConfig(CryptoSettings.getInstance().getVersion(), CryptoSettings.getInstance().getKey());
    }

    public static final HttpSecurity getInstance() {
        return INSTANCE;
    }

    @Override
    public byte[] decrypt(byte[] backedData, KeySpec keySpec) throws Exception {
        // A reply that fails to parse or lacks "c" keeps code -1 and is rejected before any
        // decoding.
        EnvelopeHeader envHdr = new EnvelopeHeader(backedData);
        if (!envHdr.isValid()) {
            throw new SecurityException("HttpSecurity 解密失败");
        }
        byte[] real = Base64Utils.decode(envHdr.data);
        return aesCipher.decrypt(real, keySpec);
    }

    @Override
    public byte[] encrypt(byte[] originalData, KeySpec keySpec) throws Exception {
        // Only an AesKeySpec carries the IV the envelope needs, so any other KeySpec type, or
        // null, is refused.
        if (!(keySpec instanceof AesKeySpec)) {
            throw new SecurityException("加密失败，keyspec错误");
        }
        AesKeySpec aesKeySpec = (AesKeySpec) keySpec;
        String key = encodeKey(aesKeySpec);
        String data = encryptPayload(originalData, aesKeySpec);
        String iv = encodeIv(aesKeySpec);
        EncryptedPayload p = new EncryptedPayload();
        p.data = data;
        p.key = key;
        p.iv = iv;
        p.version = config.getVersion();
        return p.toString().getBytes();
    }

    /**
     * Each call returns new key and IV bytes, so calling it once per request gives every request
     * its own key material.
     */
    public AesKeySpec getDefaultKeySpec() {
        return keyGenerator.newKeySpec();
    }

    /**
     * 加密iv
     */
    private String encodeIv(AesKeySpec keySpec) throws Exception {
        return Base64Utils.encode(keyWrapper.wrap(keySpec.getIv(), config));
    }

    /**
     * 加密key
     */
    private String encodeKey(AesKeySpec keySpec) throws Exception {
        return Base64Utils.encode(keyWrapper.wrap(keySpec.getKey(), config));
    }


    private String encryptPayload(byte[] originalData, AesKeySpec keySpec) throws Exception {
        return Base64Utils.encode(aesCipher.encrypt(originalData, keySpec));
    }

    /**
     * Parses a reply of the form {"c":code,"d":data}. code stays -1 and data stays empty when the
     * string is null or empty, when JsonUtil.parse returns null, or when the fields are absent.
     */
    public static class EnvelopeHeader extends Params {

        @Key("c")
        public int code = -1;

        @Key("d")
        public String data = "";

        /**
         * The bytes are turned into text with the platform default charset before parsing.
         */
        public EnvelopeHeader(byte[] data) {
            this(new String(data));
        }

        /**
         * 是否为有效的消息={"c":200,"d":"...."}
         */
        public boolean isValid() {
            // Any code the server sends counts as valid; only -1, which is also the value left
            // when no "c" was read, fails.
            return code != -1;
        }

        public EnvelopeHeader(String jsonStr) {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject json = JsonUtil.parse(jsonStr);
                if (null != json) {
                    this.code = json.optInt("c", -1);
                    this.data = json.optString("d", "");
                }
            }
        }
    }

    /**
     * 加密请求参数对象
     *
     */
    public static class EncryptedPayload extends Params {

        /**
         * Private, so within this class only HttpSecurity.encrypt builds payloads.
         */
        private EncryptedPayload() {
        }

        //业务数据
        @Key("d")
        public String data;

        //密钥
        @Key("k")
        public String key;

        //版本
        @Key("v")
        public int version;

        //iv
        @Key("i")
        public String iv;

        @Override
        public String toString() {
            // This string is the request body that encrypt turns into bytes.
            return this.toJsonObject().toString();
        }
    }
}
