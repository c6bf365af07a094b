/*
 * Carries a ContentDescriptor to the recipient named by that descriptor's first entry, and appends
 * the descriptor after the inherited RecipientMessage fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AdjacencyMessage extends RecipientMessage {
   private ContentDescriptor adjacency;

   public AdjacencyMessage(ElementKey sender, ContentDescriptor adjacency) {
      // The recipient is taken from the descriptor itself, so a null adjacency fails here with a
      // NullPointerException.
      super(adjacency.getFirstDescriptor(), sender);
      this.adjacency = adjacency;
   }

   public ContentDescriptor getAdjacency() {
      return this.adjacency;
   }

   public byte getType() {
      return -97;
   }

   public AdjacencyMessage(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      // Read after the inherited fields, matching the write order in toBytes; the result is cast,
      // so a different message kind raises ClassCastException.
      this.adjacency = (ContentDescriptor) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
   }

   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      assert this.adjacency != null;

      this.adjacency.toBytes(buffer);
   }

   public String toString() {
      String s = super.toString();
      s = s + "\t\tadj: " + this.adjacency + "\n";
      return s;
   }
}
