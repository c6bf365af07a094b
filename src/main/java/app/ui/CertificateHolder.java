package app.ui;

import java.nio.ByteBuffer;

/**
 * Holds a PublicKey decoded once at class load; it is never instantiated.
 */
class CertificateHolder extends Object {
    /**
     * Encoded RSA public key.
     */
    static final PublicKey certificate = PublicKey.fromBytes(ByteBuffer.wrap(new byte[299] /* placeholder for the encoded key */));

    private CertificateHolder() {
    }
}
