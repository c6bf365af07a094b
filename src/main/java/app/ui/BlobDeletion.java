/*
 * Mutating block of type 8 that carries an optional deletion reference and is partitioned by a key
 * built from that reference. Its byte form is the base block's bytes, one presence byte and, when
 * the reference is set, the reference's own bytes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobDeletion extends AbstractBlock implements TimestampVisitor {

  private BlobDeletionRef blobDeletion;
  private BlobRecord2 deletionCarrier;

  @Override
  public byte getType() {
    return 8;
  }

  @Override
  public final boolean isMutating() {
    return true;
  }

  /**
   * Callback for a TimestampVisitor dispatch. It bundles the three values into a new carrier and
   * replaces any earlier one. The carrier stays in memory and is not written by toBytes.
   */
  public void visitTimestamp(BlobIdData blobId, ElementKey customDataIndex, long timestamp) {
    this.deletionCarrier = new BlobRecord2(blobId, customDataIndex, timestamp);
  }

  @Override
  public PartitionKey getPartitionKey() {
    return new PartitionKey(blobDeletion);
  }

  /** read the object */
  public BlobDeletion(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
    // Any nonzero presence byte counts as present, though toBytes writes exactly 1; a zero leaves
    // the reference null.
    if (_input.get() == 0) {
      this.blobDeletion = null;
    } else
      this.blobDeletion = BlobDeletionRef.read(_input);
  }

  /** write the object */
  @Override
  public void toBytes(ByteBuffer _output) {
    super.toBytes(_output);
    assert (_output != null);
    if (this.blobDeletion == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      blobDeletion.toBytes(_output);
    }
  }

  /** a printable version of the object */
  @Override
  public String toString() {
    String me = super.toString();
    me += "\t\tblobdeletion" + "1: " + this.blobDeletion + "\n";
    return me;
  }

}
