package app.ui;

import java.nio.ByteBuffer;

/**
 * Request of type 36. onPacket stores the type-37 AsymmetricPrivateKeyMessage built from the
 * answer.
 */
public class SymmetricKeyMessage extends BasePacket implements PacketListener2 {

   private Key2 symmetricKey0;
   private double double4;
   private int int3;
   private String string2;
   private AsymmetricPrivateKeyMessage anObject;

   /**
    * The constructor takes the key first, but on the wire the key comes last.
    */
   public SymmetricKeyMessage(Key2 symmetricKey0, String string2, int int3, double double4) {
      this.symmetricKey0 = symmetricKey0;
      this.string2 = string2;
      this.int3 = int3;
      this.double4 = double4;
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

      // Wire order is double4, int3, optional string2, optional key. toBytes writes the same
      // sequence.
      this.double4 = Codec2.readDouble(buffer);
      this.int3 = Codec2.readInt(buffer);
      if(buffer.get() == 0) {
         this.string2 = null;
      } else {
         this.string2 = Codec2.readString(buffer);
      }

      // A zero byte here leaves the key null. Any other value reads a Key2.
      if(buffer.get() == 0) {
         this.symmetricKey0 = null;
      } else {
         this.symmetricKey0 = Key2.readKey(buffer);
      }

   }

   @Override
   public String toString() {
      String text = super.toString();
      text = text + "\t\tdouble4: " + this.double4 + "\n";
      text = text + "\t\tint3: " + this.int3 + "\n";
      text = text + "\t\tstring2: " + this.string2 + "\n";
      text = text + "\t\tsymmetrickey1: " + this.symmetricKey0 + "\n";
      return text;
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      Codec2.writeDouble(this.double4, buffer);
      Codec2.writeInt(this.int3, buffer);
      if(this.string2 == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         Codec2.writeString(this.string2, buffer);
      }

      if(this.symmetricKey0 == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.symmetricKey0.toBytes(buffer);
      }

   }
}
