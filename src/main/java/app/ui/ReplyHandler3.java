/*
 * Callbacks on a chunk holder for responses, jumps, finish packets and error messages.
 */
package app.ui;

public interface ReplyHandler3 extends ChunkHolder {
  void handleResponse(ChunkMessage response);

  void handleJump(JumpPacket jump);

  void handleFinish(ControlPacket2 packet);

  void handleError(String message);
}
