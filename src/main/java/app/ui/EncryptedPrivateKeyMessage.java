package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply of type 33. dispatch passes its three fields to a RequestListener2 in onRequest's
 * parameter order.
 */
public class EncryptedPrivateKeyMessage extends Reply {

   private KeyEnvelope encryptedPrivateKey0;
   private PublicKey asymmetricPublicKey1;
   private MachineId machineId2;

   @Override
   public byte getType() {
      return 33;
   }

   public EncryptedPrivateKeyMessage(KeyEnvelope encryptedPrivateKey0, PublicKey asymmetricPublicKey1, MachineId machineId2) {
      this.encryptedPrivateKey0 = encryptedPrivateKey0;
      this.asymmetricPublicKey1 = asymmetricPublicKey1;
      this.machineId2 = machineId2;
   }

   public EncryptedPrivateKeyMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      // Wire order is public key, encrypted key, machine id, which differs from the constructor's
      // parameter order. toBytes must stay in step with this.
      if(buffer.get() == 0) {
         this.asymmetricPublicKey1 = null;
      } else {
         this.asymmetricPublicKey1 = PublicKey.fromBytes(buffer);
      }

      // Each field has its own presence byte, so any of the three may be null independently of the
      // others.
      if(buffer.get() == 0) {
         this.encryptedPrivateKey0 = null;
      } else {
         this.encryptedPrivateKey0 = KeyEnvelope.fromBytes(buffer);
      }

      if(buffer.get() == 0) {
         this.machineId2 = null;
      } else {
         this.machineId2 = MachineId.read(buffer);
      }

   }

   @Override
   public void dispatch(Object listener) {
      ((RequestListener2)listener).onRequest(this.encryptedPrivateKey0, this.asymmetricPublicKey1, this.machineId2);
   }

   @Override
   public String toString() {
      String text = super.toString();
      text = text + "\t\tasymmetricpublickey1: " + this.asymmetricPublicKey1 + "\n";
      text = text + "\t\tencryptedprivatekey0: " + this.encryptedPrivateKey0 + "\n";
      text = text + "\t\tmachineid2: " + this.machineId2 + "\n";
      return text;
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      if(this.asymmetricPublicKey1 == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.asymmetricPublicKey1.toBytes(buffer);
      }

      if(this.encryptedPrivateKey0 == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.encryptedPrivateKey0.toBytes(buffer);
      }

      if(this.machineId2 == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.machineId2.toBytes(buffer);
      }

   }
}
