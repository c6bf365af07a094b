/*
 * Receiving-side contract for incoming data blocks and acks with their source address.
 */
package app.ui;

public interface SessionListener extends Unchokable, ChunkHolder {
  void handlePacket(DataBlock packet, Address from);

  void handleAck(AckPacket packet, Address from);
}
