/*
 * Request of type 12 holding an optional start signature, an optional array of UploadMessage
 * blocks, an optional hash key and an optional end signature. toBytes writes them in that order
 * after the superclass fields, and the buffer constructor reads them in the same order. Each part
 * is preceded by a presence byte, 0 when absent and 1 when written. The hash key forms the
 * PartitionKey, and onReady, the callback that ResetMessage2.dispatch invokes, stores a new
 * ResetMessage2.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ArrayBlockMessage extends AbstractMessage2 implements ReadyListener3 {
   private Key hashKey;
   private UploadMessage[] blocks;
   private Signature startMarker;
   private Signature endMarker;
   /**
    * Set only by onReady; toBytes never writes it and the buffer constructor never reads it.
    */
   private ResetMessage2 resetMessage;

   @Override
   public byte getType() {
      return 12;
   }

   @Override
   public final boolean isExclusive() {
      return true;
   }

   public void onReady() {
      this.resetMessage = new ResetMessage2();
   }

   @Override
   public PartitionKey getPartitionKey() {
      return new PartitionKey(this.hashKey);
   }

   public ArrayBlockMessage(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      if (buffer.get() == 0) {
         this.startMarker = null;
      } else {
         this.startMarker = Signature.read(buffer);
      }

      if (buffer.get() != 0) {
         int count = Codec2.readInt(buffer);
         // A negative count, or one larger than the bytes left, is rejected before the array is
         // allocated; for example, a count of 5000 with 200 bytes remaining throws
         // BufferUnderflowException instead of allocating 5000 slots.
         if (count < 0 || count > buffer.remaining()) {
            throw new BufferUnderflowException();
         }
         this.blocks = new UploadMessage[count];

         for (int index = 0; index < count; ++index) {
            UploadMessage block = UploadMessage.fromBuffer(buffer);
            this.blocks[index] = block;
         }
      } else {
         this.blocks = null;
      }

      if (buffer.get() == 0) {
         this.hashKey = null;
      } else {
         this.hashKey = Key.read(buffer);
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

      UploadMessage[] blockArray;
      int count;
      int index;
      UploadMessage block;
      // A null array is written as a single 0 byte, while an empty array is written as 1 followed
      // by a count of 0, so decoding keeps null and empty apart.
      if (this.blocks != null) {
         buffer.put((byte)1);
         Codec2.writeInt(this.blocks.length, buffer);
         count = (blockArray = this.blocks).length;

         for (index = 0; index < count; ++index) {
            block = blockArray[index];
            block.toBytes(buffer);
         }
      } else {
         buffer.put((byte)0);
      }

      if (this.hashKey == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.hashKey.toBytes(buffer);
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
      // A null array leaves this section out entirely, whereas null markers and keys still print
      // as null.
      if (this.blocks != null) {
         text = String.valueOf(text) + "\t\t" + "FileOwner[" + this.blocks.length + "]:\n";
         UploadMessage[] blockArray;
         int count = (blockArray = this.blocks).length;

         for (int index = 0; index < count; ++index) {
            UploadMessage block = blockArray[index];
            text = String.valueOf(text) + "\t\t\t" + "var2: " + block + "\n";
         }
      }

      text = String.valueOf(text) + "\t\t" + "hashkey1: " + this.hashKey + "\n";
      text = String.valueOf(text) + "\t\t" + "zzzSignatureEndMarker: " + this.endMarker + "\n";
      return text;
   }
}
