package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply of type 37 carrying a private key, a public key and a machine id. dispatch hands them to a
 * PacketListener2.
 */
public class AsymmetricPrivateKeyMessage extends Reply {

   private PrivateKey asymmetricPrivateKey0;
   private PublicKey asymmetricPublicKey1;
   private MachineId machineId2;

   @Override
   public byte getType() {
      return 37;
   }

   public AsymmetricPrivateKeyMessage(PrivateKey asymmetricPrivateKey0, PublicKey asymmetricPublicKey1, MachineId machineId2) {
      this.asymmetricPrivateKey0 = asymmetricPrivateKey0;
      this.asymmetricPublicKey1 = asymmetricPublicKey1;
      this.machineId2 = machineId2;
   }

   public AsymmetricPrivateKeyMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      // Wire order matches the constructor: private key, public key, machine id. Each one sits
      // behind its own presence byte.
      if(buffer.get() == 0) {
         this.asymmetricPrivateKey0 = null;
      } else {
         this.asymmetricPrivateKey0 = PrivateKey.fromBytes(buffer);
      }

      if(buffer.get() == 0) {
         this.asymmetricPublicKey1 = null;
      } else {
         this.asymmetricPublicKey1 = PublicKey.fromBytes(buffer);
      }

      if(buffer.get() == 0) {
         this.machineId2 = null;
      } else {
         this.machineId2 = MachineId.read(buffer);
      }

   }

   @Override
   public void dispatch(Object listener) {
      ((PacketListener2)listener).onPacket(this.asymmetricPrivateKey0, this.asymmetricPublicKey1, this.machineId2);
   }

   @Override
   public String toString() {
      String text = super.toString();
      text = text + "\t\tasymmetricprivatekey0: " + this.asymmetricPrivateKey0 + "\n";
      text = text + "\t\tasymmetricpublickey1: " + this.asymmetricPublicKey1 + "\n";
      text = text + "\t\tmachineid2: " + this.machineId2 + "\n";
      return text;
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      // Writes 1 and then the encoded value, or just 0 for null, in the order the reader expects.
      if(this.asymmetricPrivateKey0 == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.asymmetricPrivateKey0.toBytes(buffer);
      }

      if(this.asymmetricPublicKey1 == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.asymmetricPublicKey1.toBytes(buffer);
      }

      if(this.machineId2 == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.machineId2.toBytes(buffer);
      }

   }
}
