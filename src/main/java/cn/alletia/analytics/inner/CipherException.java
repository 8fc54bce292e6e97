package cn.alletia.analytics.inner;

// Thrown when a stored value cannot be decrypted
public class CipherException extends Exception {

    /**
     * The cause keeps the decoding or cipher failure behind this exception.
     */
    public CipherException(Throwable cause) {
        super(cause);
    }
}
