/*
 * Base for messages addressed to one recipient key, which is written after the BaseMessage3
 * fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class RecipientMessage extends BaseMessage3 {
   private ElementKey recipientKey;

   public RecipientMessage(ElementKey recipientKey) {
      // Without an explicit sender, the configured user id becomes the sender.
      this(recipientKey, Services2.getConfig().getUserId());
   }

   public RecipientMessage(ElementKey recipientKey, ElementKey sender) {
      this.recipientKey = recipientKey;
      this.setSender(sender);
   }

   public ElementKey getRecipientKey() {
      return this.recipientKey;
   }

   public RecipientMessage(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      // The recipient has no presence byte, so toBytes requires it to be non-null.
      this.recipientKey = ElementKey.read(buffer);
   }

   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      assert this.recipientKey != null;

      this.recipientKey.toBytes(buffer);
   }

   public String toString() {
      String s = super.toString();
      s = s + "\t\trecipientKey: " + this.recipientKey + "\n";
      return s;
   }
}
