/*
 * Non-mutating block of type 12 that names a blob by id and collects a download permission when a
 * ReferenceVisitor dispatch reaches it. Only the base block and the optional id go on the wire.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobIdMessage extends AbstractBlock implements ReferenceVisitor {

  private BlobIdData blobId;
  private PermissionMessage permission;

  @Override
  public byte getType() {
    return 12;
  }

  @Override
  public final boolean isMutating() {
    return false;
  }

  @Override
  public void visitReference(SignedHeader downloadPermission) {
    this.permission = new PermissionMessage(downloadPermission);
  }

  @Override
  public PartitionKey getPartitionKey() {
    return new PartitionKey(blobId);
  }

  /**
   * read the object
   */
  public BlobIdMessage(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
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
    // The base fields are written first so that the reading constructor, which calls super(_input)
    // before anything else, finds them in the same place.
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
}
