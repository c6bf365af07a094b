/*
 * Adapts PacketListener3 to ResponseFuture by handing each received UploadPermission to setResult.
 */
package app.ui;

public class PacketSender extends ResponseFuture implements
    PacketListener3 {
  public void onPacket(UploadPermission permissions) {
    super.setResult(permissions);

  }
}
