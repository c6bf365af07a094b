/*
 * Request that carries a single int and is answered by an AddressArrayMessage. As a PeerListener,
 * its onPeers wraps the dispatched addresses in a new AddressArrayMessage stored in anObject. It
 * is not one-way and always uses the default partition key.
 */
package app.ui;

import java.nio.ByteBuffer;

public class IntAddressesMessage extends BasePacket implements PeerListener {

   private int index;
   private AddressArrayMessage anObject;

   public IntAddressesMessage(int index) {
      this.index = index;
   }

   @Override
   public byte getType() {
      return 20;
   }

   @Override
   public final boolean isOneWay() {
      return false;
   }

   /**
    * Each call replaces any reply stored earlier.
    */
   public void onPeers(Address[] addresses) {
      this.anObject = new AddressArrayMessage(addresses);
   }

   @Override
   public PartitionKey getPartitionKey() {
      return PartitionKey.DEFAULT;
   }

   public IntAddressesMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      // index is the whole payload after the base fields. toBytes writes it back through Codec2.
      this.index = Codec2.readInt(buffer);
   }

   @Override
   public String toString() {
      String text = super.toString();
      text = text + "\t\tint1: " + this.index + "\n";
      return text;
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      Codec2.writeInt(this.index, buffer);
   }
}
