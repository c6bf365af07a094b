/*
 * Request that carries an optional byte array, a double, an int and an optional string, and is
 * answered by an EncryptedPrivateKeyMessage. As a RequestListener2, its onRequest stores a new
 * reply built from the dispatched envelope, public key and machine id. The wire order is byte
 * array, double, int, string, and toBytes writes exactly what the buffer constructor reads. It has
 * only a buffer constructor, so instances come from decoding.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SecureBlobMessage extends BasePacket implements RequestListener2 {

   private double double4;
   private int int3;
   private byte[] byte1;
   private String string2;
   private EncryptedPrivateKeyMessage anObject;

   @Override
   public byte getType() {
      return 32;
   }

   @Override
   public final boolean isOneWay() {
      return false;
   }

   public void onRequest(KeyEnvelope encryptedPrivateKey, PublicKey publicKey, MachineId machineId) {
      this.anObject = new EncryptedPrivateKeyMessage(encryptedPrivateKey, publicKey, machineId);
   }

   @Override
   public PartitionKey getPartitionKey() {
      return PartitionKey.DEFAULT;
   }

   public SecureBlobMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      if(buffer.get() == 0) {
         this.byte1 = null;
      } else {
         int size = Codec2.readCount(buffer);
         // The length is checked against the bytes left before allocating, so a length of 1000
         // with 12 bytes remaining throws instead of allocating 1000 bytes. Otherwise get fills
         // the array and advances the position by its length.
         if(size > buffer.remaining()) {
            throw new BufferUnderflowException();
         }
         this.byte1 = new byte[size];
         buffer.get(this.byte1);
      }

      this.double4 = Codec2.readDouble(buffer);
      this.int3 = Codec2.readInt(buffer);
      if(buffer.get() == 0) {
         this.string2 = null;
      } else {
         this.string2 = Codec2.readString(buffer);
      }

   }

   @Override
   public String toString() {
      String text = super.toString();
      text = text + "\t\tbyte1: " + this.byte1 + "\n";
      text = text + "\t\tdouble4: " + this.double4 + "\n";
      text = text + "\t\tint3: " + this.int3 + "\n";
      text = text + "\t\tstring2: " + this.string2 + "\n";
      return text;
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      if(this.byte1 == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         Codec2.writeCount(this.byte1.length, buffer);
         buffer.put(this.byte1);
      }

      Codec2.writeDouble(this.double4, buffer);
      Codec2.writeInt(this.int3, buffer);
      if(this.string2 == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         Codec2.writeString(this.string2, buffer);
      }

   }
}
