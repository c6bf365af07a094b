/*
 * Non-mutating block of type 18 that refers to one piece of a blob through a blob id and a piece
 * id, and is partitioned by the blob id. An EntryVisitor2 dispatch, such as the one
 * PermissionMapping performs, passes in a blob permission, a piece permission and a location
 * mapping. The block keeps these three together as one PermissionMapping. Only the two ids are
 * serialized, blob id first.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobPieceMessage extends AbstractBlock implements EntryVisitor2{

  private BlobIdData blobId;
  private PieceId pieceId;
  private PermissionMapping permissionMapping;

  public BlobPieceMessage(BlobIdData blobId, PieceId pieceId) {
    super();
    this.blobId = blobId;
    this.pieceId = pieceId;
  }

  @Override
  public byte getType() {
    return 18;
  }

  @Override
  public final boolean isMutating() {
    return false;
  }

  @Override
  public void visitEntry(SignedHeader downloadPermission, SessionKey2 piecePermission, HashBuckets locationMapping) {
    this.permissionMapping = new PermissionMapping(downloadPermission,piecePermission,locationMapping);
  }

  @Override
  public PartitionKey getPartitionKey() {
    return new PartitionKey(blobId);
  }

  /**
   * read the object
   */
  public BlobPieceMessage(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
    if (_input.get() == 0) {
      this.blobId = null;
    } else
      this.blobId = BlobIdData.read(_input);
    // The piece id is read second to match toBytes. A zero byte leaves it null even when the blob
    // id is set.
    if (_input.get() == 0) {
      this.pieceId = null;
    } else {
      this.pieceId = PieceId.read(_input);
    }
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
    if (this.pieceId == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      pieceId.toBytes(_output);
    }
  }

  /**
   * a printable version of the object
   */
  @Override
  public String toString() {
    String me = super.toString();
    me += "\t\tblobid" + "1: " + this.blobId + "\n";
    me += "\t\tpieceid" + "2: " + this.pieceId + "\n";
    return me;
  }

  public BlobIdData getBlobId() {
    return blobId;
  }

  public PieceId getPieceId() {
    return pieceId;
  }
}
