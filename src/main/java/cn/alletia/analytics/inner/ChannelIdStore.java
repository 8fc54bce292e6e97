package cn.alletia.analytics.inner;

import android.text.TextUtils;

import java.util.Arrays;

public class ChannelIdStore {

    public static final String TAG = "ChannelIdSync";
    public static final String CONFIG_NAME = "config";
    public static final String CHANNEL_ID_KEY = "channelId";
    public static final String CHANNEL_ID_ENCRYPT_KEY = "channelIdEncrypt";
    public static final String INSTALL_TIME_KEY = "installTime";
    public static final String CHANNEL_VALUE_KEY = "chVal";
    public static final String ENCRYPT_TYPE_KEY = "encryptType";

    /**
     * Prefers the decrypted value over the plain one, falling back to the plain value when the
     * encrypted entry is missing, empty or fails to decrypt.
     */
    public static ChannelResult loadChannelInfo() {
        ChannelSource channelSource;

        String channel = PrefStore.getString("cn.alletia.nga.channelid", "");
        String encryptedChannel = PrefStore.getString("cn.alletia.nga.encrypt.aes", "");
        String decryptedChannel = "";
        boolean decryptFailed = false;
        if (!TextUtils.isEmpty(encryptedChannel)) {
            try {
                byte[] aesResultBytes = AesCipher.decrypt(encryptedChannel.getBytes());
                // The decrypted bytes go through Arrays.toString, so the decoder sees text such as
                // "[49, 50]", not the raw characters.
                decryptedChannel = StringCodec.decode(Arrays.toString(aesResultBytes));
            } catch (CipherException e) {
                e.printStackTrace();
                // A decryption failure is remembered so that the plain fallback is still reported
                // with status 1.
                decryptFailed = true;
            }
        }
        // Status 1 marks a failed decryption of the stored encrypted value
        int status = 1;
        String channelId;
        if (!TextUtils.isEmpty(decryptedChannel)) {
            channelSource = ChannelSource.FROM_SHARED_PREFERENCE_AES;
            status = 0;
            channelId = decryptedChannel;
        } else {
            channelSource = ChannelSource.FROM_SHARED_PREFERENCE_CLEAR;
            channelId = channel;
            if (!decryptFailed) {
                status = 0;
            }
        }

        // Save again when the plain value differs from the decrypted one, so both copies match
        if (!TextUtils.isEmpty(channelId)
                && !channel.equals(decryptedChannel)) {
            saveChannelId(channelId);
        }
        return new ChannelResult(channelSource, status, channelId);
    }

    /**
     * Writes the plain and the encrypted copy, which loadChannelInfo reads back and compares.
     */
    public static void saveChannelId(String s) {
        PrefStore.putString("cn.alletia.nga.channelid", s);
        PrefStore.putString("cn.alletia.nga.encrypt.aes", AesCipher.encrypt(StringCodec.encode(s).getBytes()));
    }

    // Result of loading the channel id
    public static class ChannelResult {
        public static final int STATUS_PLAIN = 0;
        public static final int STATUS_MIXED = 1;
        public static final int STATUS_ENCRYPTED = 2;
        public static final int STATUS_LEGACY = 3;
        public final int status;
        // Where the value was read from
        public final ChannelSource source;
        // Return value
        public final String channelId;

        public ChannelResult(ChannelSource source, int status, String channelId) {
            this.status = status;
            this.source = source;
            this.channelId = channelId;
        }
    }

    // Where a stored channel id was read from
    public enum ChannelSource {
        /**
         * Obtained from SharedPreference Clear
         */
        FROM_SHARED_PREFERENCE_CLEAR(200),
        /**
         * Obtained from SharedPreference M9
         */
        FROM_SHARED_PREFERENCE_M9_V5(201),
        /**
         * Obtained from SharedPreference Aes algorithm
         */
        FROM_SHARED_PREFERENCE_AES(202),
        /**
         * Obtained from SdCard Clear
         */
        FROM_SDCARD_CLEAR(210),
        /**
         * Obtained from SdCard M9
         */
        FROM_SDCARD_M9_V5(211),
        /**
         * Obtained from SdCard Aes algorithm
         */
        FROM_SDCARD_AES(212),
        /**
         * Obtained from the apk channel id
         */
        FROM_APKCHANNELID(220),
        FROM_SA_SHARED_PREFERENCE_M9_V5(230),
        /**
         * unknown
         */
        FROM_UNKNOW(400),;
        /**
         * Reported through getCode as decimal text, for example "202" for the AES preference
         * source.
         */
        public int code;

        ChannelSource(int code) {
            this.code = code;
        }

        /**
         * Builds a new array on each call, so callers may change it without affecting other
         * callers.
         */
        public static ChannelSource[] listAll() {

            ChannelSource[] values = {
                    FROM_SHARED_PREFERENCE_CLEAR,
                    FROM_SHARED_PREFERENCE_M9_V5,
                    FROM_SHARED_PREFERENCE_AES,
                    FROM_SDCARD_CLEAR,
                    FROM_SDCARD_M9_V5,
                    FROM_SDCARD_AES,
                    FROM_APKCHANNELID,
                    FROM_SA_SHARED_PREFERENCE_M9_V5,
                    FROM_UNKNOW,
            };
            return values;
        }

        public String getCode() {
            return String.valueOf(this.code);
        }
    }

    /**
     * Codes group by origin: 200 hard-coded, 21x zip comment or pack tool, 220 asset, 400 unknown.
     */
    public enum ChannelOrigin {
        /**
         * Loaded from hard-coded code
         */
        FROM_HARDCODE(200),
        /**
         * Loaded from the apk ZipComment field, M9 V5 format
         */
        FROM_ZIP_COMMENT_M9_V5(210),
        /**
         * Loaded from the apk ZipComment field, M9 V10 format
         */
        FROM_ZIP_COMMENT_M9_V10(211),
        /**
         * Loaded from the apk ZipComment field, decoded by AES
         */
        FROM_ZIP_COMMENT_AES(212),
        /**
         * Loaded from the pack tool
         */
        FROM_PACK_TOOL(213),
        /**
         * Load in asset
         */
        FROM_ASSET(220),
        /**
         * unknown
         */
        FROM_UNKNOW(400),;

        public int code;

        ChannelOrigin(int code) {
            this.code = code;
        }

        public static ChannelOrigin[] listAll() {

            ChannelOrigin[] values = {
                    FROM_HARDCODE,
                    FROM_ZIP_COMMENT_M9_V5,
                    FROM_ZIP_COMMENT_M9_V10,
                    FROM_ZIP_COMMENT_AES,
                    FROM_PACK_TOOL,
                    FROM_ASSET,
                    FROM_UNKNOW,
            };
            return values;
        }

        public String getCode() {
            return String.valueOf(this.code);
        }
    }
}
