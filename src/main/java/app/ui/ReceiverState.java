/*
 * Contract for per-transfer receive state: it takes data and acks, answers resend requests and
 * reports completion.
 */
package app.ui;

public interface ReceiverState {
  JumpPacket getFinalJump();

  int getWindow();

  ChunkMessage acceptData(DataBlock data);

  ChunkMessage acceptAck(AckPacket ack);

  JumpPacket requestResend(int from);

  boolean isComplete();

  SharedReference getOwner();
}
