/*
 * Reply that carries an optional private key, public key and machine id, each framed by its own
 * presence byte. The buffer constructor and toBytes both walk the fields in the order private key,
 * public key, machine id. Changing the order in one without the other shifts every later field.
 * dispatch passes the three values to a PacketListener2 such as SymmetricKeyMessage, which stores
 * them in a new AsymmetricPrivateKeyMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AsymmetricPrivateKeyMessage extends Reply {

   private PrivateKey privateKey;
   private PublicKey publicKey;
   private MachineId machineId;

   @Override
   public byte getType() {
      return 37;
   }

   public AsymmetricPrivateKeyMessage(PrivateKey privateKey, PublicKey publicKey, MachineId machineId) {
      this.privateKey = privateKey;
      this.publicKey = publicKey;
      this.machineId = machineId;
   }

   public AsymmetricPrivateKeyMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      // A zero flag means the field was null when written. No key bytes follow, so the next flag
      // is read straight away.
      if(buffer.get() == 0) {
         this.privateKey = null;
      } else {
         this.privateKey = PrivateKey.fromBytes(buffer);
      }

      if(buffer.get() == 0) {
         this.publicKey = null;
      } else {
         this.publicKey = PublicKey.fromBytes(buffer);
      }

      if(buffer.get() == 0) {
         this.machineId = null;
      } else {
         this.machineId = MachineId.read(buffer);
      }

   }

   @Override
   public void dispatch(Object listener) {
      ((PacketListener2)listener).onPacket(this.privateKey, this.publicKey, this.machineId);
   }

   @Override
   public String toString() {
      String text = super.toString();
      text = text + "\t\tasymmetricprivatekey0: " + this.privateKey + "\n";
      text = text + "\t\tasymmetricpublickey1: " + this.publicKey + "\n";
      text = text + "\t\tmachineid2: " + this.machineId + "\n";
      return text;
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      // Each null field costs one byte, so with all three null the payload after the base fields
      // is three bytes.
      if(this.privateKey == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.privateKey.toBytes(buffer);
      }

      if(this.publicKey == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.publicKey.toBytes(buffer);
      }

      if(this.machineId == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.machineId.toBytes(buffer);
      }

   }
}
