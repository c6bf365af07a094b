/*
 * Reply of type 77 carrying two booleans, serialized with Codec2 as first then second after the
 * superclass fields. dispatch casts the listener to CancelListener2 and passes both values to
 * onCancelled in the same order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FlagPairMessage extends Reply {
   private boolean flagFirst;
   private boolean flagSecond;

   public FlagPairMessage(boolean flagFirst, boolean flagSecond) {
      this.flagFirst = flagFirst;
      this.flagSecond = flagSecond;
   }

   @Override
   public void dispatch(Object listener) {
      ((CancelListener2)listener).onCancelled(this.flagFirst, this.flagSecond);
   }

   @Override
   public byte getType() {
      return 77;
   }

   public FlagPairMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      // Both values are plain booleans, so swapping these two reads, or the matching writes in
      // toBytes, would silently exchange the flags handed to onCancelled.
      this.flagFirst = Codec2.readBoolean(buffer);
      this.flagSecond = Codec2.readBoolean(buffer);
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      Codec2.writeBoolean(this.flagFirst, buffer);
      Codec2.writeBoolean(this.flagSecond, buffer);
   }

   @Override
   public String toString() {
      String text = super.toString();
      text = String.valueOf(text) + "\t\t" + "boolean0: " + this.flagFirst + "\n";
      text = String.valueOf(text) + "\t\t" + "boolean1: " + this.flagSecond + "\n";
      return text;
   }
}
