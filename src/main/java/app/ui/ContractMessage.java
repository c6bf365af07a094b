/*
 * Record message that names a contract identifier and, as a ContractSink, keeps the values passed
 * to onContract as a PendingContract for getReply. It is not keyed and always uses the default
 * partition key. Only the optional identifier is serialized here, so pendingContract is not part
 * of this class's wire form.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ContractMessage extends BaseRecord implements ContractSink {
   private Identifier contract;
   private PendingContract pendingContract;

   public ContractMessage(Identifier contract) {
      this.contract = contract;
   }

   public byte getType() {
      return 50;
   }

   public final boolean isKeyed() {
      return false;
   }

   public void onContract(int type, long id, NumberedName name, String firstText, String secondText) {
      // Each call replaces the previous reply; getReply returns null until the first call.
      this.pendingContract = new PendingContract(type, id, name, firstText, secondText);
   }

   public PartitionKey getPartitionKey() {
      return PartitionKey.DEFAULT;
   }

   public ContractMessage(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      // Presence byte: 0 leaves the contract null, and any other value reads an Identifier.
      if(buffer.get() == 0) {
         this.contract = null;
      } else {
         this.contract = Identifier.deserialize(buffer);
      }

   }

   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      if(this.contract == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.contract.toBytes(buffer);
      }

   }

   public Identifier getContract() {
      return contract;
   }

   /** Server side: the reply built by onContract. */
   public PendingContract getReply() {
      return pendingContract;
   }

   public String toString() {
      String s = super.toString();
      s = s + "\t\tcontractid1: " + this.contract + "\n";
      return s;
   }
}
