/*
 * Carries an error text bound to a shared reference, with type code -8. Codec2 writes the text
 * after the inherited fields, and the ByteBuffer constructor reads it back in that order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ErrorPacket extends MsReferencedMessage {

  private String message;

  public ErrorPacket(String m, SharedReference ref) {
    super(ref);
    this.message = m;
  }

  public String getMessage() {
    return this.message;
  }

  public byte getType() {
    return -8;
  }

  public ErrorPacket(ByteBuffer bb) {
    super(bb);

    assert bb != null;

    this.message = Codec2.readString(bb);
  }

  public void toBytes(ByteBuffer bb) {
    super.toBytes(bb);

    assert bb != null;
    // Serializing needs a non-null message.
    assert this.message != null;

    Codec2.writeString(this.message, bb);
  }

  @Override
  public String toString() {
    String superStr = super.toString();
    superStr += "\t\tmessage: " + this.message + "\n";
    return superStr;
  }
  
}
