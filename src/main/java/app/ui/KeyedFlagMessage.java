/*
 * Reply of type 31 carrying a Key and a boolean; dispatch passes both to
 * KeyFlagListener.onKeyFlag, which KeyMessage3 implements by storing a new KeyedFlagMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyedFlagMessage extends Reply {
   private Key hashKey;
   private boolean flag;

   public KeyedFlagMessage(Key hashKey, boolean flag) {
      this.hashKey = hashKey;
      this.flag = flag;
   }

   @Override
   public void dispatch(Object listener) {
      ((KeyFlagListener)listener).onKeyFlag(this.hashKey, this.flag);
   }

   @Override
   public byte getType() {
      return 31;
   }

   public KeyedFlagMessage(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      // On the wire the boolean comes before the key's presence byte, the reverse of the
      // constructor's parameter order. toBytes writes the same sequence, so changing one side
      // alone would misread every later byte.
      this.flag = Codec2.readBoolean(buffer);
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

      Codec2.writeBoolean(this.flag, buffer);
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
      text = String.valueOf(text) + "\t\t" + "boolean1: " + this.flag + "\n";
      text = String.valueOf(text) + "\t\t" + "hashkey0: " + this.hashKey + "\n";
      return text;
   }
}
