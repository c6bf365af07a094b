/*
 * Signed message with type code 48 that carries a hash key and an int position between start and
 * end signature markers. These are encoded to and decoded from a ByteBuffer in that order. Its
 * partition key is built from the hash key. As a MachineUploadsListener it wraps a received
 * UploadListMessage in a MachineUploadsMessage2 reply, type 49, held on the instance.
 * MessageSender3.sendSignedKeyRange creates it from a key, a block count and a signature.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignedHashKey extends AbstractMessage2 implements
                                                MachineUploadsListener {
  private Signature signatureStart;

  private Key hashKey;

  private int position;

  private Signature signatureEnd;

  private MachineUploadsMessage2 machineUploads;

  /**
   * The block index becomes position, and both signature markers point at one copy of the given
   * signature, so a null signature throws here.
   */
  public SignedHashKey(Key hashKey, int blockIndex,
                       Signature signatureStart) {
    this.hashKey = hashKey;
    this.position = blockIndex;
    this.signatureStart = signatureStart.copy();
    this.signatureEnd = this.signatureStart;
  }

  @Override
  public byte getType() {
    return 48;
  }

  public Key getHashKey() {
    return hashKey;
  }

  public int getPosition() {
    return position;
  }

  /** The end marker, which carries the signer's keys (read back, the start marker has none). */
  public Signature getSignature() {
    return signatureEnd;
  }

  @Override
  public final boolean isSigned() {
    return true;
  }

  public void onMachineUploads(UploadListMessage machineUploads) {
    this.machineUploads = new MachineUploadsMessage2(machineUploads);
  }

  @Override
  public PartitionKey getPartitionKey() {
    // After a zero presence byte for the key, hashKey is null and is passed to PartitionKey as is.
    return new PartitionKey(hashKey);
  }

  public SignedHashKey(ByteBuffer buf) {
    super(buf);
    assert buf != null;

    if (buf.get() == 0) {
      signatureStart = null;
    } else {
      signatureStart = Signature.read(buf);
    }

    if (buf.get() == 0) {
      hashKey = null;
    } else {
      hashKey = Key.read(buf);
    }

    // Position is a plain int with no presence byte, read between the key and the end marker.
    position = Codec2.readInt(buf);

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

    // The field order here must mirror the ByteBuffer constructor: start marker, key, position,
    // end marker.
    if (signatureStart == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      signatureStart.toBytes(buf);
    }

    if (hashKey == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      hashKey.toBytes(buf);
    }

    Codec2.writeInt(position, buf);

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
    _t += "\t\thashkey1: " + hashKey + "\n";
    _t += "\t\tint2: " + position + "\n";
    _t += "\t\tzzzSignatureEndMarker: " + signatureEnd + "\n";
    return _t;
  }
}
