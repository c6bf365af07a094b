/*
 * Reply of type 13 with no payload beyond its superclass; dispatch casts the listener to
 * ReadyListener3 and calls onReady, which ArrayBlockMessage implements by storing a new
 * ResetMessage2.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ResetMessage2 extends Reply {
   public ResetMessage2() {
   }

   @Override
   public void dispatch(Object listener) {
      ((ReadyListener3)listener).onReady();
   }

   @Override
   public byte getType() {
      return 13;
   }

   public ResetMessage2(ByteBuffer buffer) {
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
