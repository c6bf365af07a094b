/*
 * Base for packets that carry a send timestamp and a tick after the ReferencedMessage fields. The
 * wire order is timestamp then tick, and the ByteBuffer constructor reads them in that order.
 * Subclasses decide whether a packet needs an acknowledgement.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class TimedPacket extends ReferencedMessage {

  private Timestamp sendingTime;
  private int tick;

  public TimedPacket(LocalReference ref, int tick) {
    super(ref);
    this.tick = tick;
    // The timestamp value stays 0 until the packet is serialized, so getSendingTime reads 0 before
    // then.
    this.sendingTime = new Timestamp();
  }

  public int getSendingTime() {
    return this.sendingTime.getValue();
  }

  public int getTick() {
    return this.tick;
  }

  public abstract boolean needsAck();


  public TimedPacket(ByteBuffer bb) {
    super(bb);

    assert bb != null;

    this.sendingTime = Timestamp.readFrom(bb);
    this.tick = Codec2.readInt(bb);
  }

  public void toBytes(ByteBuffer bb) {
    super.toBytes(bb);

    assert bb != null;

    assert this.sendingTime != null;

    this.sendingTime.toBytes(bb);

    Codec2.writeInt(this.tick, bb);
  }

  public String toString() {
    String superStr = super.toString();
    superStr += "\t\tsendingTime: " + this.sendingTime + "\n";
    superStr += "\t\ttick: " + this.tick + "\n";
    return superStr;
  }
  
}
