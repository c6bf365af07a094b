/*
 * Reply of type 59 holding one boolean written with Codec2 after the superclass fields; dispatch
 * casts the listener to SwitchListener and calls onSwitch, which ListUpdateMessage uses to keep a
 * new ListFlagMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ListFlagMessage extends Reply {
   private boolean flag;

   public ListFlagMessage(boolean flag) {
      this.flag = flag;
   }

   @Override
   public void dispatch(Object listener) {
      ((SwitchListener)listener).onSwitch(this.flag);
   }

   @Override
   public byte getType() {
      return 59;
   }

   public ListFlagMessage(ByteBuffer buffer) {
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
