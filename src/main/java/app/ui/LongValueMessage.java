/*
 * Reply of type 5 that carries one long and delivers it through dispatch to a LongVisitor such as
 * BlobRegistration. The wire form is the base reply followed by the long as Codec2 writes it, and
 * the reading constructor reads it back from the same position.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LongValueMessage extends Reply {

  private long longValue;

  public LongValueMessage(long longValue) {
    super();
    this.longValue = longValue;
  }

  @Override
  public void dispatch(Object block) {
    ((LongVisitor) block).visitLong(longValue);
  }

  @Override
  public byte getType() {
    return 5;
  }

  /** read the object */
  public LongValueMessage(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
    this.longValue = Codec2.readLong(_input);
  }

  /** write the object */
  @Override
  public void toBytes(ByteBuffer _output) {
    super.toBytes(_output);
    assert (_output != null);
    Codec2.writeLong(longValue, _output);
  }

  /** a printable version of the object */
  @Override
  public String toString() {
    String me = super.toString();
    me += "\t\tlong" + "0: " + this.longValue + "\n";
    return me;
  }
}
