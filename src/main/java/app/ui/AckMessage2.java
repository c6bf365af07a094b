/*
 * Acknowledgement message of type -95 that adds no fields of its own, so its wire form is exactly
 * the inherited reference, sender and recipient.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AckMessage2 extends RecipientMessage {
   public AckMessage2(ElementKey sender, ElementKey recipientKey) {
      // The arguments arrive as sender then recipient, but the superclass takes the recipient
      // first.
      super(recipientKey, sender);
   }

   public byte getType() {
      return -95;
   }

   public AckMessage2(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

   }

   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

   }

   public String toString() {
      return super.toString();
   }
}
