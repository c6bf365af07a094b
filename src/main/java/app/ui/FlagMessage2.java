/*
 * Reply of type 45 carrying one boolean, written and read with Codec2 after the superclass fields;
 * dispatch hands the value to BooleanListener.onToggle, which ExtendedKeyMessage implements by
 * keeping a new FlagMessage2.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FlagMessage2 extends Reply {
   private boolean flag;

   public FlagMessage2(boolean flag) {
      this.flag = flag;
   }

   @Override
   public void dispatch(Object listener) {
      ((BooleanListener)listener).onToggle(this.flag);
   }

   @Override
   public byte getType() {
      return 45;
   }

   public FlagMessage2(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      // The boolean has no presence byte, so it is always read.
      this.flag = Codec2.readBoolean(buffer);
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      Codec2.writeBoolean(this.flag, buffer);
   }

   @Override
   public String toString() {
      String text = super.toString();
      text = String.valueOf(text) + "\t\t" + "boolean0: " + this.flag + "\n";
      return text;
   }
}
