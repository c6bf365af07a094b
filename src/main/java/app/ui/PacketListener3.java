/*
 * Callback receiving an UploadPermission; TransferSender.sendTransfer passes one with piece
 * messages.
 */
package app.ui;

public interface PacketListener3 extends ElementListener {
  void onPacket(UploadPermission permissions);
}
