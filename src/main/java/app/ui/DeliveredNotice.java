/*
 * Notice of type -98 that carries a delivered flag after the BaseMessage3 fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DeliveredNotice extends BaseMessage3 {
   private boolean delivered;

   public DeliveredNotice(int reference, ElementKey sender) {
      // Uses the given reference instead of drawing a new one from the shared counter.
      super(reference);
      this.setSender(sender);
   }

   public boolean hasSender() {
      return this.getSender() != null?true:false;
   }

   public byte getType() {
      return -98;
   }

   public DeliveredNotice(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      // The flag is assigned only here; a notice built by the other constructor keeps the default
      // false.
      this.delivered = Codec2.readBoolean(buffer);
   }

   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      Codec2.writeBoolean(this.delivered, buffer);
   }

   public String toString() {
      String s = super.toString();
      s = s + "\t\tdelivered: " + this.delivered + "\n";
      return s;
   }
}
