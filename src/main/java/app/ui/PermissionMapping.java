/*
 * Reply of type 19 that holds a blob download permission, a piece permission and a location
 * mapping, and delivers all three to an EntryVisitor2 such as BlobPieceMessage. It carries the
 * same three values as BlobPermissionBundle, minus the block range. Each field is written as a
 * presence byte plus its bytes in the order downloadPermission, locationMapping, piecePermission,
 * which differs from the constructor's argument order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PermissionMapping extends Reply {

  private SignedHeader downloadPermission;
  private SessionKey2 piecePermission;
  private HashBuckets locationMapping;

  public PermissionMapping(SignedHeader downloadPermission, SessionKey2 piecePermission, HashBuckets locationMapping) {
    super();
    this.downloadPermission = downloadPermission;
    this.piecePermission = piecePermission;
    this.locationMapping = locationMapping;
  }

  @Override
  public void dispatch(Object block) {
    ((EntryVisitor2) block).visitEntry(downloadPermission, piecePermission, locationMapping);
  }

  @Override
  public byte getType() {
    return 19;
  }

  /** read the object */
  public PermissionMapping(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
    // Reads must follow the order toBytes writes. Here the location mapping comes before the piece
    // permission, even though the constructor takes it last.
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
    String me = super.toString();
    me += "\t\tblobdownloadpermission" + "0: " + this.downloadPermission + "\n";
    me += "\t\tlocationmapping" + "2: " + this.locationMapping + "\n";
    me += "\t\tpiecedownloadpermission" + "1: " + this.piecePermission + "\n";
    return me;
  }

}
