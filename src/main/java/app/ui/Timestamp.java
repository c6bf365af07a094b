/*
 * Holds an int clock value. Writing stores the current Clock.now() cut to int and puts it in the
 * buffer; reading restores the value that was written.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Timestamp {

  private int value;

  public void toBytes(ByteBuffer bb) {
    this.value = (int)Clock.now();
    bb.putInt(this.value);
  }

  public int getValue() {
    return this.value;
  }

  public static Timestamp readFrom(ByteBuffer bb) {
    Timestamp newTimestamp = new Timestamp();
    newTimestamp.value = bb.getInt();
    return newTimestamp;
  }
  
}
