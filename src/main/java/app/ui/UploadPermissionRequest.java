/*
 * Reply with type code 37 that carries one optional FilePermissionV2 and delivers it to an
 * UploadPermissionHandler on dispatch. Its body layout matches UploadPermissionAck's: a presence
 * byte, then the permission's own encoding.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UploadPermissionRequest extends Reply {
  private FilePermissionV2 permission;

  /**
   * Create a message carrying the given upload permission.
   */
  public UploadPermissionRequest(FilePermissionV2 permission) {
    this.permission = permission;
  }

  /**
   * The cast means dispatching to a client that is not an UploadPermissionHandler throws
   * ClassCastException.
   */
  @Override
  public void dispatch(Object client) {
    ((UploadPermissionHandler) client).onUploadPermission(permission);
  }

  @Override
  public byte getType() {
    return 37;
  }
  
  public UploadPermissionRequest(ByteBuffer buf) {
    super(buf);
    assert buf != null;

    if (buf.get() == 0) {
      permission = null;
    } else {
      permission = FilePermissionV2.fromBuffer(buf);
    }
  }

  @Override
  public void toBytes(ByteBuffer buf) {
    super.toBytes(buf);
    assert buf != null;

    if (permission == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      permission.toBytes(buf);
    }
  }

  @Override
  public String toString() {
    String text = super.toString();
    text += "\t\tuploadpermission0: " + permission + "\n";
    return text;
  }
}
