/*
 * Reply of type 11 that carries a blob range with its blob-level permission, its per-piece
 * permission and a location mapping. dispatch hands all four to a RangeVisitor in one call. On the
 * wire each field is a presence byte plus its bytes, in the order blob, downloadPermission,
 * locationMapping, piecePermission, which differs from the constructor's argument order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobPermissionBundle extends Reply {

  private SignedHeader downloadPermission;
  private BlockRange blob;
  private SessionKey2 piecePermission;
  private HashBuckets locationMapping;

  public BlobPermissionBundle(SignedHeader downloadPermission, BlockRange blob, SessionKey2 piecePermission, HashBuckets locationMapping) {
    super();
    this.downloadPermission = downloadPermission;
    this.blob = blob;
    this.piecePermission = piecePermission;
    this.locationMapping = locationMapping;
  }

  @Override
  public void dispatch(Object block) {
    ((RangeVisitor) block).visitRange(downloadPermission, blob, piecePermission, locationMapping);
  }

  @Override
  public byte getType() {
    return 11;
  }

  /** read the object */
  public BlobPermissionBundle(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
    // The read order here must match the write order in toBytes. Swapping two reads would hand one
    // field's bytes to another field's parser and misalign everything after it.
    if (_input.get() == 0) {
      this.blob = null;
    } else
      this.blob = BlockRange.read(_input);
    if (_input.get() == 0) {
      this.downloadPermission = null;
    } else {
      this.downloadPermission = SignedHeader.parse(_input);
    }
    if (_input.get() == 0) {
      this.locationMapping = null;
    } else
      this.locationMapping = HashBuckets.read(_input);
    if (_input.get() == 0) {
      this.piecePermission = null;
    } else {
      this.piecePermission = SessionKey2.read(_input);
    }
  }

  /** write the object */
  @Override
  public void toBytes(ByteBuffer _output) {
    super.toBytes(_output);
    assert (_output != null);
    if (this.blob == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      blob.toBytes(_output);
    }
    if (this.downloadPermission == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      downloadPermission.toBytes(_output);
    }
    if (this.locationMapping == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      this.locationMapping.toBytes(_output);
    }
    if (this.piecePermission == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      piecePermission.toBytes(_output);
    }
  }

  /** a printable version of the object */
  @Override
  public String toString() {
    // Fields print in wire order, not constructor order.
    String me = super.toString();
    me += "\t\tblob" + "1: " + this.blob + "\n";
    me += "\t\tblobdownloadpermission" + "0: " + this.downloadPermission + "\n";
    me += "\t\tlocationmapping" + "3: " + this.locationMapping + "\n";
    me += "\t\tpiecedownloadpermission" + "2: " + this.piecePermission + "\n";
    return me;
  }

}
