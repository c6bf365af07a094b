/*
 * Holds an element key and a revision number, and builds the next revision for a given key with
 * the number raised by one. It serializes to a version byte, the key and the number, and the
 * ByteBuffer constructor reads that same layout back, asserting the version byte is 1.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Revision {
   ElementKey key;
   private int number;

   public Revision(ElementKey key) {
      this(key, 0);
   }

   public Revision(ElementKey key, int number) {
      this.key = key;
      this.number = number;
   }

   public Revision(ByteBuffer buff) {
      byte version = buff.get();

      assert version == 1;
      this.key = ElementKey.read(buff);
      this.number = buff.getInt();
   }

   /**
    * The new revision takes the given key, not this one's; e.g. number 4 yields a revision
    * numbered 5.
    */
   public Revision nextRevision(ElementKey key) {
      return new Revision(key, this.number + 1);
   }

   public byte[] toBytes() {
      ByteBuffer buffer = ByteBuffer.allocate(14);
      buffer.put((byte)1);
      this.key.toBytes(buffer);
      buffer.putInt(this.number);
      buffer.flip();
      return Codec2.bufferToBytes(buffer);
   }
}
