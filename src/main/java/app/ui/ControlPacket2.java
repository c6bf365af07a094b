/*
 * Message bound to a shared reference with type code -7, carrying no fields beyond those of
 * MsReferencedMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ControlPacket2 extends MsReferencedMessage {

  public ControlPacket2(SharedReference ref) {
    super(ref);
  }

  public byte getType() {
    return -7;
  }


  public ControlPacket2(ByteBuffer bb) {
    super(bb);

    assert bb != null;
  }

  public void toBytes(ByteBuffer bb) {
    super.toBytes(bb);

    assert bb != null;

  }

  public String toString() {
    return super.toString();
  }

}
