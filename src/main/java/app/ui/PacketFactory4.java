/*
 * Contract for a producer of timed packets to an address that also takes in jump and response
 * messages.
 */
package app.ui;

import java.io.IOException;

public interface PacketFactory4 {
  void handleJump(JumpPacket jump);

  void handleResponse(ChunkMessage response);

  TimedPacket createPacket(Address to, TimeStamp2 time) throws IOException;

  boolean isDone();

  boolean isStalled();

  int getTick();
}
