/*
 * A reply that carries one optional PacketRecord and round-trips it through a ByteBuffer. The
 * buffer constructor must read fields in the same order that toBytes writes them.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Wire type 3. After the header comes a presence byte, 0 meaning no confirmation. Dispatch passes
 * the confirmation to ResultListener2.handleResult.
 */
public class BlockConfirmationMessage extends Reply {

  private PacketRecord confirmation;//0

  public BlockConfirmationMessage(PacketRecord confirmation) {
    super();
    this.confirmation = confirmation;
  }

  /**
   * The handler must be a ResultListener2; any other handler type fails the cast with a
   * ClassCastException.
   */
  @Override
  public void dispatch(Object handler) {
    ((ResultListener2) handler).handleResult(this.confirmation);
  }

  @Override
  public byte getType() {
    return (byte) 3;
  }

  public BlockConfirmationMessage(ByteBuffer in) {
    // super(in) consumes the Reply header first, so the presence byte read next lines up with what
    // toBytes writes after super.toBytes.
    super(in);
    assert in != null;
    if (in.get() == 0) {
      this.confirmation = null;
    } else {
      this.confirmation = PacketRecord.parse(in);
    }
  }

  @Override
  public void toBytes(ByteBuffer out) {
    super.toBytes(out);
    assert out != null;
    if (confirmation == null) {
      out.put((byte) 0);
    } else {
      out.put((byte) 1);
      confirmation.toBytes(out);
    }
  }

  @Override
  public String toString() {
    String s = super.toString();
    s += "\t\t" + "blockconfirmation0" + ": " + confirmation + "\n";
    return s;
  }
}
