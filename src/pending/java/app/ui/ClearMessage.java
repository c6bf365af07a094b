package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply of type 7 with an empty body. Delivery calls onDone on a DoneListener such as
 * SignedArrayMessage.
 */
public class ClearMessage extends Message2 {
   public ClearMessage() {
   }

   @Override
   public void deliverTo(Object listener) {
      ((DoneListener)listener).onDone();
   }

   @Override
   public byte getType() {
      return 7;
   }

   public ClearMessage(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

   }

   @Override
   public String toString() {
      String text = super.toString();
      return text;
   }
}
