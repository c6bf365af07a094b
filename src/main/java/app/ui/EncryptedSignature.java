package app.ui;

import java.nio.ByteBuffer;

/**
 * toBytes must be called twice on the same buffer. The first call marks the start, the caller
 * writes the payload, and the second call appends type, length, signature and keys.
 */
public class EncryptedSignature extends Signature {

  public EncryptedSignature(ElementKey iKey, PrivateKey sinkKey) {
    this(new SimpleKeyHolder(iKey), new SignatureContext(sinkKey));
  }

  public EncryptedSignature(KeyHolder iKey, PrivateKey sinkKey) {
    this(iKey, new SignatureContext(sinkKey));
  }

  public EncryptedSignature(KeyHolder iKey, SignatureContext sigContext) {
    super(iKey.key());
    this.keyHolder = iKey;
    this.signer = sigContext.getSigner();
    this.signingKey = sigContext.getSigningKey();
    this.publicKeyBytes = sigContext.getPublicKeyBytes();
    this.signature = sigContext.getSignature();
  }

  public EncryptedSignature(KeyHolder iKey, ElementKey pKey,
      PrivateKey sinkKey) {
    this(iKey, pKey, new SignatureContext(sinkKey));
  }

  public EncryptedSignature(KeyHolder iKey, ElementKey pKey,
      SignatureContext sigContext) {
    super(iKey.key(), pKey);
    this.keyHolder = iKey;
    this.signer = sigContext.getSigner();
    this.signingKey = sigContext.getSigningKey();
    this.publicKeyBytes = sigContext.getPublicKeyBytes();
    this.signature = sigContext.getSignature();
  }

  private KeyHolder keyHolder;
  private ByteBuffer owner;
  private int start;
  private PrivateKey signer;
  private Key2 signingKey;
  private byte[] publicKeyBytes;
  private byte[] signature;

  public PrivateKey getSigner() {
    return signer;
  }

  public void toBytes(ByteBuffer buff) {
    // The first call writes byte 1 and remembers the position just after it as the payload start.
    if(owner != buff) {
      // append a temporary byte for the type
      buff.put((byte) 1);
      start = buff.position();
      owner = buff;
    }
    else {
      // Type 6 means unsigned, 2 means signer only, and 8 means signer plus signing key with its
      // public bytes and signature appended.
      int position = buff.position();
      // put the real type
      if(signer == null) {
        buff.put((byte) 6);
      }
      else {
        buff.put(signingKey == null ? (byte) 2 : (byte) 8);
      }
      // Payload length written between the two calls, for example start 10 and position 74 gives
      // 64.
      buff.putInt(position - start);
      int bufferPosition = buff.position();
      int bufferLimit = buff.limit();
      // Narrows the buffer to the payload so the signer reads exactly those bytes. Both limit and
      // position are restored afterwards.
      buff.limit(position);
      buff.position(start);
      // now we can compute the signature without disturbing the
      // buffers state
      byte[] signatureBytes;
      if(signer == null) {
        // there is no signature to be computed -- signature not signed
        signatureBytes = new byte[0];
      }
      else if(signingKey == null) {
        // read, compute, write
        signatureBytes = signer.decryptFrom(buff);
      }
      else {
        // sign directly from the write buffer
        signatureBytes = signingKey.transformBuffer(buff);
      }
      buff.limit(bufferLimit);
      buff.position(bufferPosition);
      // Signatures are empty when unsigned, otherwise 256 or 32 bytes.
      assert(signatureBytes.length == 256 || signatureBytes.length == 0
          || signatureBytes.length == 32);
      buff.put(signatureBytes);
      // Clearing owner afterwards makes the next call on this buffer start a new pair.
      writeKeys(buff);
      if(signingKey != null) {
        buff.put(publicKeyBytes);
        assert(publicKeyBytes.length == 256);
        buff.put(signature);
        assert(signature.length == 256);
      }
      // remove the buffer after we are done with this transaction so that
      // we start from a fresh set of parsing
      owner = null;
    }
  }

}
