/*
 * Request of type 30 whose only payload is an optional Key behind a presence byte, and that key
 * also forms the PartitionKey. A KeyedFlagMessage reply delivered through onKeyFlag is stored in
 * keyedFlagMessage and never serialized.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyMessage3 extends AbstractMessage2 implements KeyFlagListener {
   private Key hashKey;
   private KeyedFlagMessage keyedFlagMessage;

   @Override
   public byte getType() {
      return 30;
   }

   /**
    * Returns false, unlike ArrayBlockMessage, ExtendedKeyMessage, ListUpdateMessage and
    * SignedArrayMessage, which return true.
    */
   @Override
   public final boolean isExclusive() {
      return false;
   }

   public void onKeyFlag(Key hash, boolean flag) {
      this.keyedFlagMessage = new KeyedFlagMessage(hash, flag);
   }

   @Override
   public PartitionKey getPartitionKey() {
      return new PartitionKey(this.hashKey);
   }

   public KeyMessage3(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      // A 0 presence byte leaves hashKey null, and getPartitionKey wraps that null.
      if (buffer.get() == 0) {
         this.hashKey = null;
      } else {
         this.hashKey = Key.read(buffer);
      }
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      // Writes exactly the layout the buffer constructor reads: a lone 0 for no key, or 1 followed
      // by the key bytes.
      if (this.hashKey == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.hashKey.toBytes(buffer);
      }
   }

   @Override
   public String toString() {
      String text = super.toString();
      text = String.valueOf(text) + "\t\t" + "hashkey1: " + this.hashKey + "\n";
      return text;
   }
}
