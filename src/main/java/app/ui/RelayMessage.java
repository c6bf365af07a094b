/*
 * Message of type -94 addressed to a recipient, with no fields beyond RecipientMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RelayMessage extends RecipientMessage {
   public RelayMessage(ElementKey recipient) {
      // The sender comes from the configured user id.
      super(recipient);
   }

   public byte getType() {
      return -94;
   }

   public RelayMessage(ByteBuffer buffer) {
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
