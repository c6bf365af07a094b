/*
 * Reply with type code 35 that carries one optional FilePermissionV2 behind a presence byte on the
 * wire. On dispatch it delivers the permission to PermissionListener.onPermission. KeyInfoMessage
 * creates it when it receives a permission.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UploadPermissionAck extends Reply {
  private FilePermissionV2 permission;

  public UploadPermissionAck(FilePermissionV2 permission) {
    this.permission = permission;
  }

  @Override
  public void dispatch(Object client) {
    ((PermissionListener) client).onPermission(permission);
  }

  @Override
  public byte getType() {
    return 35;
  }
  
  public UploadPermissionAck(ByteBuffer buf) {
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
