/*
 * Message bound to a shared reference that carries one int, which ReceiverAccountant sets to its
 * next missing block index. It uses type code -4, and the int follows the inherited fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class JumpPacket extends MsReferencedMessage {

  private int jump;

  public JumpPacket(SharedReference ref, int j) {
    super(ref);
    this.jump = j;
  }

  public byte getType() {
    return -4;
  }


  public int getJump() {
    return this.jump;
  }

  public JumpPacket(ByteBuffer bb) {
    super(bb);

    assert bb != null;

    this.jump = Codec2.readInt(bb);
  }

  public void toBytes(ByteBuffer bb) {
    super.toBytes(bb);

    assert bb != null;

    Codec2.writeInt(this.jump, bb);
  }

  public String toString() {
    String superStr = super.toString();
    superStr += "\t\tjump: " + this.jump + "\n";
    return superStr;
  }
}
