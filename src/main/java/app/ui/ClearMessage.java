/*
 * Reply of type 7 with no payload beyond its superclass; dispatch casts the listener to
 * DoneListener and calls onDone, which SignedArrayMessage implements by storing a new
 * ClearMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ClearMessage extends Reply {
   public ClearMessage() {
   }

   @Override
   public void dispatch(Object listener) {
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
      return super.toString();
   }
}
