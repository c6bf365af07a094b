/*
 * Holds five integer counts and writes them as a version byte followed by the counts through
 * Codec2. Copies are shallow field-by-field clones.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ItemCounts implements Cloneable {

  private int items;
  private int values;
  private int files;
  private int trees;
  private int itemsExtra;

  public ItemCounts() {
  }

  public ItemCounts(ByteBuffer buff) {
    byte version = buff.get();
    assert version == 1 || version == 2;
    items = Codec2.readInt(buff);
    values = Codec2.readInt(buff);
    files = Codec2.readInt(buff);
    trees = Codec2.readInt(buff);
    itemsExtra = Codec2.readInt(buff);
    if(version == 2) {
      // version 2 carries one more value that is skipped
      Codec2.readInt(buff);
    }
  }

  @Override
  public String toString() {
    return "i: " + items + ", v: " + values + ", f: " + files + ", t: " + trees + ", i: " + itemsExtra;
  }

  public void toBytes(ByteBuffer buff) {
    // Always writes version 1 with five counts, so a sixth value read from a version 2 buffer is
    // not written back.
    buff.put((byte)1);
    Codec2.writeInt(buff, items);
    Codec2.writeInt(buff, values);
    Codec2.writeInt(buff, files);
    Codec2.writeInt(buff, trees);
    Codec2.writeInt(buff, itemsExtra);
  }

  public static ItemCounts read(ByteBuffer buff) {
    return new ItemCounts(buff);
  }

  public ItemCounts copy() {
    try {
      // All fields are primitives, so the shallow clone is a complete copy, and the catch cannot
      // fire because the class implements Cloneable.
      return (ItemCounts) super.clone();
    }
    catch(CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public Object clone() {
    return copy();
  }

}
