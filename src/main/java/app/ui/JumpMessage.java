/*
 * Chunk acknowledgement that also serializes a var-int jump target after the parent's fields, and
 * records whether it has been serialized.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Acknowledgement of a chunk that also carries a jump target
 * 
 */
public class JumpMessage extends ChunkMessage {

  private int jumpTarget;

  private boolean sent;

  public JumpMessage(TimedPacket sendingTime, SharedReference oid,
      BitField hashes, int tick, int target) {
    super(sendingTime, oid, hashes, tick);
    this.jumpTarget = target;
    this.sent = false;
  }

  public int getJumpTarget() {
    return jumpTarget;
  }

  public boolean isSent() {
    return sent;
  }

  @Override
  public byte getType() {
    return -6;
  }

  /**
   * Reads the jump target after the parent fields, in the order toBytes writes them; sent keeps
   * its default false here.
   */
  public JumpMessage(ByteBuffer buffer) {
    super(buffer);
    assert buffer != null;
    this.jumpTarget = Codec2.readVarInt(buffer);
  }

  @Override
  public void toBytes(ByteBuffer buffer) {
    super.toBytes(buffer);
    assert buffer != null;
    Codec2.writeVarInt(jumpTarget, buffer);
    // Marked only after both the parent fields and the target are written.
    sent = true;
  }

  @Override
  public String toString() {
    String result = super.toString();
    return result + "\t\tjump: " + jumpTarget + "\n";
  }
}
