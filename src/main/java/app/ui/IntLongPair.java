/*
 * Reply of type 27 that carries an int and a long and hands both to a KeyValueVisitor such as
 * SignatureMarkers. Both values are primitives, so Codec2 writes them without presence bytes, int
 * first and long second. The reading constructor must read them in that same order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class IntLongPair extends Reply {

  private int intValue;
  private long longValue;

  public IntLongPair(int intValue, long longValue) {
    super();
    this.intValue = intValue;
    this.longValue = longValue;
  }

  @Override
  public void dispatch(Object block) {
    ((KeyValueVisitor) block).visitKeyValue(intValue, longValue);
  }

  @Override
  public byte getType() {
    return 27;
  }

  /**
   * read the object
   */
  public IntLongPair(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
    this.intValue = Codec2.readInt(_input);
    this.longValue = Codec2.readLong(_input);
  }

  /**
   * write the object
   */
  @Override
  public void toBytes(ByteBuffer _output) {
    super.toBytes(_output);
    assert (_output != null);
    Codec2.writeInt(intValue, _output);
    Codec2.writeLong(longValue, _output);
  }

  /**
   * a printable version of the object
   */
  @Override
  public String toString() {
    String me = super.toString();
    me += "\t\tint" + "0: " + this.intValue + "\n";
    me += "\t\tlong" + "1: " + this.longValue + "\n";
    return me;
  }
}
