/*
 * Request of type 6 carrying an optional start signature, hash key, Locator array and end
 * signature, serialized in that order with a 0 or 1 presence byte before each. Unlike in
 * ArrayBlockMessage, the hash key comes before the array. The hash key forms the PartitionKey, and
 * a ClearMessage reply delivered through onDone is kept in resetMessage.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SignedArrayMessage extends AbstractMessage2 implements DoneListener {
   private Key hashKey;
   private Locator[] jobOwners;
   private Signature startMarker;
   private Signature endMarker;
   /**
    * Filled only by onDone and not part of the serialized form.
    */
   private ClearMessage resetMessage;

   @Override
   public byte getType() {
      return 6;
   }

   @Override
   public final boolean isExclusive() {
      return true;
   }

   public void onDone() {
      this.resetMessage = new ClearMessage();
   }

   @Override
   public PartitionKey getPartitionKey() {
      return new PartitionKey(this.hashKey);
   }

   public SignedArrayMessage(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      if (buffer.get() == 0) {
         this.startMarker = null;
      } else {
         this.startMarker = Signature.read(buffer);
      }

      if (buffer.get() == 0) {
         this.hashKey = null;
      } else {
         this.hashKey = Key.read(buffer);
      }

      if (buffer.get() != 0) {
         int count = Codec2.readInt(buffer);
         // A negative count, or one larger than the remaining byte count, throws
         // BufferUnderflowException before allocation; a count of 3 with 40 bytes left passes, and
         // three Locators are then read with Locator.fromBytes.
         if (count < 0 || count > buffer.remaining()) {
            throw new BufferUnderflowException();
         }
         this.jobOwners = new Locator[count];

         for (int index = 0; index < count; ++index) {
            Locator owner = Locator.fromBytes(buffer);
            this.jobOwners[index] = owner;
         }
      } else {
         this.jobOwners = null;
      }

      if (buffer.get() == 0) {
         this.endMarker = null;
      } else {
         this.endMarker = Signature.read(buffer);
      }
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      if (this.startMarker == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.startMarker.toBytes(buffer);
      }

      if (this.hashKey == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.hashKey.toBytes(buffer);
      }

      Locator[] owners;
      int count;
      int index;
      Locator owner;
      // The array is written as presence byte 1, an int count from Codec2, then each Locator. A
      // null element throws NullPointerException at toBytes, while an empty array writes 1 and a
      // count of 0 and decodes back as empty, not null.
      if (this.jobOwners != null) {
         buffer.put((byte)1);
         Codec2.writeInt(this.jobOwners.length, buffer);
         count = (owners = this.jobOwners).length;

         for (index = 0; index < count; ++index) {
            owner = owners[index];
            owner.toBytes(buffer);
         }
      } else {
         buffer.put((byte)0);
      }

      if (this.endMarker == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.endMarker.toBytes(buffer);
      }
   }

   @Override
   public String toString() {
      String text = super.toString();
      text = String.valueOf(text) + "\t\t" + "aaaSignatureStartMarker: " + this.startMarker + "\n";
      text = String.valueOf(text) + "\t\t" + "hashkey1: " + this.hashKey + "\n";
      // A null array leaves out the JobOwner section instead of printing null.
      if (this.jobOwners != null) {
         text = String.valueOf(text) + "\t\t" + "JobOwner[" + this.jobOwners.length + "]:\n";
         Locator[] owners;
         int count = (owners = this.jobOwners).length;

         for (int index = 0; index < count; ++index) {
            Locator owner = owners[index];
            text = String.valueOf(text) + "\t\t\t" + "var2: " + owner + "\n";
         }
      }

      text = String.valueOf(text) + "\t\t" + "zzzSignatureEndMarker: " + this.endMarker + "\n";
      return text;
   }
}
