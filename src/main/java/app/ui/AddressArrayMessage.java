/*
 * Reply that carries an optional array of Address values and hands it to a PeerListener through
 * dispatch. The buffer constructor and toBytes share one layout after the base fields: a presence
 * byte, then a count and each element in order. A null array is written as a single zero byte and
 * decodes back to null, so null and an empty array stay distinct.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class AddressArrayMessage extends Reply {

   private Address[] addresses;

   public AddressArrayMessage(Address[] addresses) {
      this.addresses = addresses;
   }

   /**
    * The listener must implement PeerListener, or the cast throws ClassCastException.
    * IntAddressesMessage is one such listener and wraps the array in a new AddressArrayMessage.
    */
   @Override
   public void dispatch(Object listener) {
      ((PeerListener)listener).onPeers(this.addresses);
   }

   @Override
   public byte getType() {
      return 21;
   }

   public AddressArrayMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      int count;
      // Any nonzero presence byte counts as present, even though toBytes only ever writes 1.
      if(buffer.get() != 0) {
         count = Codec2.readCount(buffer);
         // A declared count larger than the bytes left throws before the array is allocated. For
         // example, a count of 500 with 40 bytes remaining fails here instead of building a
         // 500-slot array.
         if(count > buffer.remaining()) {
            throw new BufferUnderflowException();
         }
         this.addresses = new Address[count];

         for(int i = 0; i < count; ++i) {
            Address address = Address.parse(buffer);
            this.addresses[i] = address;
         }
      } else {
         this.addresses = null;
      }

   }

   @Override
   public String toString() {
      String text = super.toString();
      if(this.addresses != null) {
         text = text + "\t\tAddress[" + this.addresses.length + "]:\n";
         Address[] addressArray = this.addresses;
         int length = addressArray.length;

         for(int i = 0; i < length; ++i) {
            Address address = addressArray[i];
            text = text + "\t\t\tvar2: " + address + "\n";
         }

         return text;
      } else {
         return text;
      }
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      if(this.addresses != null) {
         buffer.put((byte)1);
         Codec2.writeCount(this.addresses.length, buffer);
         Address[] addressArray = this.addresses;
         int length = addressArray.length;

         for(int i = 0; i < length; ++i) {
            Address address = addressArray[i];
            address.toBytes(buffer);
         }

      } else {
         buffer.put((byte)0);
      }
   }
}
