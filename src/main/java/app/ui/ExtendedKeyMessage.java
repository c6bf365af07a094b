/*
 * Request of type 44 holding an optional TreeContent and an optional KeyPair, serialized in that
 * order, each behind a presence byte of 0 or 1. The TreeContent also supplies the PartitionKey,
 * and a FlagMessage2 reply delivered through onToggle is stored as flagMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ExtendedKeyMessage
   extends AbstractMessage2
   implements BooleanListener {
   private TreeContent fragmentDescriptor;
   private KeyPair keyDescriptor;
   private FlagMessage2 flagMessage;

   public ExtendedKeyMessage(TreeContent fragmentDescriptor, KeyPair keyDescriptor) {
      this.fragmentDescriptor = fragmentDescriptor;
      this.keyDescriptor = keyDescriptor;
   }

   @Override
   public byte getType() {
      return 44;
   }

   @Override
   public final boolean isExclusive() {
      return true;
   }

   /**
    * Called by FlagMessage2.dispatch, which casts the listener to BooleanListener; the stored
    * reply is not part of the serialized form.
    */
   public void onToggle(boolean flag) {
      this.flagMessage = new FlagMessage2(flag);
   }

   @Override
   public PartitionKey getPartitionKey() {
      // A message decoded with a 0 presence byte for the fragment descriptor passes null here.
      return new PartitionKey(this.fragmentDescriptor);
   }

   public ExtendedKeyMessage(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      // The read order must match toBytes: fragment descriptor first, then key descriptor.
      if (buffer.get() == 0) {
         this.fragmentDescriptor = null;
      } else {
         this.fragmentDescriptor = TreeContent.read(buffer);
      }

      if (buffer.get() == 0) {
         this.keyDescriptor = null;
      } else {
         this.keyDescriptor = KeyPair.read(buffer);
      }
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      if (this.fragmentDescriptor == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.fragmentDescriptor.toBytes(buffer);
      }

      if (this.keyDescriptor == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.keyDescriptor.toBytes(buffer);
      }
   }

   @Override
   public String toString() {
      String text = super.toString();
      text = String.valueOf(text) + "\t\t" + "fragmentedcontentdescriptor1: " + this.fragmentDescriptor + "\n";
      text = String.valueOf(text) + "\t\t" + "keykey2: " + this.keyDescriptor + "\n";
      return text;
   }
}
