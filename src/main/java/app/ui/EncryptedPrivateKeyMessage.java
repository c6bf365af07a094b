/*
 * Reply that carries an optional encrypted private key (a KeyEnvelope), a public key and a machine
 * id, each preceded by a presence byte. The wire order is public key, envelope, machine id, which
 * differs from the argument order of the constructor and dispatch. The buffer constructor, toBytes
 * and toString all follow the wire order. dispatch hands the values to a RequestListener2 such as
 * SecureBlobMessage, which rebuilds them into a new EncryptedPrivateKeyMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class EncryptedPrivateKeyMessage extends Reply {

   private KeyEnvelope encryptedPrivateKey;
   private PublicKey asymmetricPublicKey;
   private MachineId machineId;

   @Override
   public byte getType() {
      return 33;
   }

   public EncryptedPrivateKeyMessage(KeyEnvelope encryptedPrivateKey, PublicKey asymmetricPublicKey, MachineId machineId) {
      this.encryptedPrivateKey = encryptedPrivateKey;
      this.asymmetricPublicKey = asymmetricPublicKey;
      this.machineId = machineId;
   }

   public EncryptedPrivateKeyMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      // The public key is read first to match toBytes. Swapping this read with the envelope read
      // would misparse both fields.
      if(buffer.get() == 0) {
         this.asymmetricPublicKey = null;
      } else {
         this.asymmetricPublicKey = PublicKey.fromBytes(buffer);
      }

      if(buffer.get() == 0) {
         this.encryptedPrivateKey = null;
      } else {
         this.encryptedPrivateKey = KeyEnvelope.fromBytes(buffer);
      }

      if(buffer.get() == 0) {
         this.machineId = null;
      } else {
         this.machineId = MachineId.read(buffer);
      }

   }

   @Override
   public void dispatch(Object listener) {
      ((RequestListener2)listener).onRequest(this.encryptedPrivateKey, this.asymmetricPublicKey, this.machineId);
   }

   @Override
   public String toString() {
      String text = super.toString();
      text = text + "\t\tasymmetricpublickey1: " + this.asymmetricPublicKey + "\n";
      text = text + "\t\tencryptedprivatekey0: " + this.encryptedPrivateKey + "\n";
      text = text + "\t\tmachineid2: " + this.machineId + "\n";
      return text;
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      if(this.asymmetricPublicKey == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.asymmetricPublicKey.toBytes(buffer);
      }

      if(this.encryptedPrivateKey == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.encryptedPrivateKey.toBytes(buffer);
      }

      // machineId comes last; a null id adds only the zero byte.
      if(this.machineId == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.machineId.toBytes(buffer);
      }

   }
}
