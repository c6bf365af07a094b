/*
 * Request that carries a Key2, a name string, an int and a double, and is answered by an
 * AsymmetricPrivateKeyMessage. As a PacketListener2, its onPacket stores a new reply built from
 * the dispatched private key, public key and machine id. The constructor takes the key first, but
 * the wire puts it last, after the double, the int and the optional string. It is not one-way and
 * always uses the default partition key.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SymmetricKeyMessage extends BasePacket implements PacketListener2 {

   private Key2 symmetricKey;
   private double timeoutFactor;
   private int version;
   private String compilationName;
   private AsymmetricPrivateKeyMessage anObject;

   /**
    * Only the key and the string may be null, and each gets a presence byte on the wire; the
    * double and the int are always written.
    */
   public SymmetricKeyMessage(Key2 symmetricKey, String compilationName, int version, double timeoutFactor) {
      this.symmetricKey = symmetricKey;
      this.compilationName = compilationName;
      this.version = version;
      this.timeoutFactor = timeoutFactor;
   }

   @Override
   public byte getType() {
      return 36;
   }

   @Override
   public final boolean isOneWay() {
      return false;
   }

   public void onPacket(PrivateKey privateKey, PublicKey publicKey, MachineId machineId) {
      this.anObject = new AsymmetricPrivateKeyMessage(privateKey, publicKey, machineId);
   }

   @Override
   public PartitionKey getPartitionKey() {
      return PartitionKey.DEFAULT;
   }

   public SymmetricKeyMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      // Wire order is timeoutFactor, version, optional compilationName, optional key. toBytes writes the same
      // sequence.
      this.timeoutFactor = Codec2.readDouble(buffer);
      this.version = Codec2.readInt(buffer);
      if(buffer.get() == 0) {
         this.compilationName = null;
      } else {
         this.compilationName = Codec2.readString(buffer);
      }

      // A zero flag leaves symmetricKey null, so a message sent without a key decodes with null
      // here.
      if(buffer.get() == 0) {
         this.symmetricKey = null;
      } else {
         this.symmetricKey = Key2.readKey(buffer);
      }

   }

   @Override
   public String toString() {
      String text = super.toString();
      text = text + "\t\tdouble4: " + this.timeoutFactor + "\n";
      text = text + "\t\tint3: " + this.version + "\n";
      text = text + "\t\tstring2: " + this.compilationName + "\n";
      text = text + "\t\tsymmetrickey1: " + this.symmetricKey + "\n";
      return text;
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      Codec2.writeDouble(this.timeoutFactor, buffer);
      Codec2.writeInt(this.version, buffer);
      if(this.compilationName == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         Codec2.writeString(this.compilationName, buffer);
      }

      // A null key adds only the zero byte. Otherwise the 1 flag is followed by whatever
      // Key2.toBytes emits, which Key2.readKey reads back on decode.
      if(this.symmetricKey == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.symmetricKey.toBytes(buffer);
      }

   }
}
