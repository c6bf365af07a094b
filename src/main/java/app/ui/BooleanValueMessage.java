/*
 * Reply of type 1 that holds one boolean and delivers it to a FlagVisitor such as BlobFlagMessage.
 * Its wire form is the base reply followed by the boolean as Codec2 writes it. There is no
 * presence byte, since a primitive cannot be null.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BooleanValueMessage extends Reply {

  private boolean booleanValue;

  public BooleanValueMessage(boolean booleanValue) {
    super();
    this.booleanValue = booleanValue;
  }

  @Override
  public void dispatch(Object block) {
    ((FlagVisitor) block).visitFlag(booleanValue);
  }

  @Override
  public byte getType() {
    return 1;
  }

  /** read the object */
  public BooleanValueMessage(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
    this.booleanValue = Codec2.readBoolean(_input);
  }

  /** write the object */
  @Override
  public void toBytes(ByteBuffer _output) {
    super.toBytes(_output);
    assert (_output != null);
    Codec2.writeBoolean(booleanValue, _output);
  }

  /** a printable version of the object */
  @Override
  public String toString() {
    String me = super.toString();
    me += "\t\tboolean" + "0: " + this.booleanValue + "\n";
    return me;
  }
}
