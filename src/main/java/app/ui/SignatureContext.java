/*
 * Derives signing material for a private key. This is a fresh Key2, its serialization encrypted
 * under the secondary public key as bytes, and the private key's decrypt of those bytes as the
 * signature. A null key leaves all four values null.
 */
package app.ui;

public class SignatureContext {

  public SignatureContext(PrivateKey sinkKey) {
    signer = sinkKey;
    if(sinkKey == null) {
      signingKey = null;
      publicKeyBytes = null;
      signature = null;
    }
    else {
      signingKey = Key2.newInstance();
      publicKeyBytes = encodeKey(signingKey);
      signature = sinkKey.decrypt(publicKeyBytes);
    }
  }
  private final PrivateKey signer;
  private final Key2 signingKey;
  private final byte[] publicKeyBytes;
  private final byte[] signature;

  private static byte[] encodeKey(Key2 key) {
    return ByteUtils.toByteArray(
        MessageFactory3.getSecondaryPublicKey()
        .encrypt(key.serialize()));
  }

  public PrivateKey getSigner() {
    return signer;
  }

  public Key2 getSigningKey() {
    return signingKey;
  }

  public byte[] getPublicKeyBytes() {
    return publicKeyBytes;
  }

  public byte[] getSignature() {
    return signature;
  }

}
