/*
 * Mutating block of type 0 that is identified and partitioned by a blob id; a FlagVisitor dispatch
 * attaches a boolean reply to it. Serialization writes the base block, a presence byte, and then
 * the id when it is set.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobFlagMessage extends AbstractBlock implements FlagVisitor {

  private BlobIdData blobId;
  private BooleanValueMessage booleanValue;

  public BlobFlagMessage(BlobIdData blobId) {
    super();
    this.blobId = blobId;
  }

  @Override
  public byte getType() {
    return 0;
  }

  @Override
  public final boolean isMutating() {
    return true;
  }

  /**
   * Wraps the visited flag in a BooleanValueMessage and overwrites any earlier one; only blobId,
   * not this reply, is serialized.
   */
  public void visitFlag(boolean flag) {
    this.booleanValue = new BooleanValueMessage(flag);
  }

  @Override
  public PartitionKey getPartitionKey() {
    return new PartitionKey(blobId);
  }

  /**
   * read the object
   */
  public BlobFlagMessage(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
    // A zero presence byte yields a null id, which getBlobId then returns as null.
    if (_input.get() == 0) {
      this.blobId = null;
    } else
      this.blobId = BlobIdData.read(_input);
  }

  /**
   * write the object
   */
  @Override
  public void toBytes(ByteBuffer _output) {
    super.toBytes(_output);
    assert (_output != null);
    if (this.blobId == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      blobId.toBytes(_output);
    }
  }

  /**
   * a printable version of the object
   */
  @Override
  public String toString() {
    String me = super.toString();
    me += "\t\tblobid" + "1: " + this.blobId + "\n";
    return me;
  }

  public BlobIdData getBlobId() {
    return blobId;
  }
}
