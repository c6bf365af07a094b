/*
 * Defines a timed packet with type code -3 that adds no fields of its own to the TimedPacket wire
 * form.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AckPacket extends TimedPacket {

  public AckPacket(LocalReference ref, int tick) {
    super(ref, tick);
  }

  @Override
  public byte getType() {
    return -3;
  }

  /**
   * Returning true makes ReceiverAccountant.makeResponse answer each such packet at once instead
   * of batching.
   */
  @Override
  public boolean needsAck() {
    return true;
  }

  public AckPacket(ByteBuffer bb) {
    super(bb);

    assert bb != null;
  }

  public void toBytes(ByteBuffer bb) {
    super.toBytes(bb);

    assert bb != null;

  }

  @Override
  public String toString() {
    return super.toString();
  }

}
