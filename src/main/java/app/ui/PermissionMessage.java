/*
 * Reply of type 13 that carries one optional signed download permission and passes it to a
 * ReferenceVisitor such as BlobIdMessage, which wraps it back into a new PermissionMessage. The
 * wire form is the base reply, a presence byte and, when the header is set, its bytes; a zero byte
 * reads back as null.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PermissionMessage extends Reply {

  private SignedHeader downloadPermission;

  public PermissionMessage(SignedHeader downloadPermission) {
    super();
    this.downloadPermission = downloadPermission;
  }

  @Override
  public void dispatch(Object block) {
    ((ReferenceVisitor) block).visitReference(downloadPermission);
  }

  @Override
  public byte getType() {
    return 13;
  }

  /**
   * read the object
   */
  public PermissionMessage(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
    if (_input.get() == 0) {
      this.downloadPermission = null;
    } else {
      this.downloadPermission = SignedHeader.parse(_input);
    }
  }

  /**
   * write the object
   */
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
  }

  /**
   * a printable version of the object
   */
  @Override
  public String toString() {
    String me = super.toString();
    me += "\t\tblobdownloadpermission" + "0: " + this.downloadPermission + "\n";
    return me;
  }

}
