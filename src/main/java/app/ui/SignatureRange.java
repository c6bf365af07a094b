/*
 * Signed message with type code 54, made of a start and an end signature marker. It is built
 * either from one signature or by decoding a ByteBuffer. As a PayloadListener it wraps a received
 * UploadListMessage in a MachineUploadsRequestMessage kept on the instance. It uses the default
 * partition key.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignatureRange extends AbstractMessage2 implements PayloadListener {
  private Signature signatureStart;

  private Signature signatureEnd;

  private MachineUploadsRequestMessage payload;

  public SignatureRange(Signature signatureStart) {
    // Both markers refer to the same copied Signature, so the caller's object is not stored, and
    // any change made through one marker is seen through the other.
    this.signatureStart = signatureStart.copy();
    this.signatureEnd = this.signatureStart;
  }

  @Override
  public byte getType() {
    return 54;
  }

  /** The end marker, which carries the signer's keys (read back, the start marker has none). */
  public Signature getSignature() {
    return signatureEnd;
  }

  @Override
  public final boolean isSigned() {
    return true;
  }

  public void onPayload(UploadListMessage payload) {
    this.payload = new MachineUploadsRequestMessage(payload);
  }

  @Override
  public PartitionKey getPartitionKey() {
    return PartitionKey.DEFAULT;
  }

  public SignatureRange(ByteBuffer buf) {
    super(buf);
    assert buf != null;

    // Decoding reads each marker into its own object, so after a round trip the two markers are no
    // longer the same instance.
    if (buf.get() == 0) {
      signatureStart = null;
    } else {
      signatureStart = Signature.read(buf);
    }

    if (buf.get() == 0) {
      signatureEnd = null;
    } else {
      signatureEnd = Signature.read(buf);
    }
  }

  @Override
  public void toBytes(ByteBuffer buf) {
    super.toBytes(buf);
    assert buf != null;

    // When both markers are the same object, its encoding is written twice, once after each
    // presence byte.
    if (signatureStart == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      signatureStart.toBytes(buf);
    }

    if (signatureEnd == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      signatureEnd.toBytes(buf);
    }
  }

  @Override
  public String toString() {
    String _t = super.toString();
    _t += "\t\taaaSignatureStartMarker: " + signatureStart + "\n";
    _t += "\t\tzzzSignatureEndMarker: " + signatureEnd + "\n";
    return _t;
  }
}
