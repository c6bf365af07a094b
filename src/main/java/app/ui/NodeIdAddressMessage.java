/*
 * Reply that carries optional arrays of NodeId and Address values and hands both to a
 * BatchListener2 through dispatch; NodeIdArrayMessage is one such listener. The constructor and
 * dispatch list node ids first, but the wire puts addresses first and node ids second. Each array
 * has its own presence byte and count, so either one can be null on its own.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class NodeIdAddressMessage extends Reply {

   private NodeId[] nodeIds;
   private Address[] addresses;

   @Override
   public void dispatch(Object listener) {
      ((BatchListener2)listener).onRecordBatch(this.nodeIds, this.addresses);
   }

   @Override
   public byte getType() {
      return 23;
   }

   public NodeIdAddressMessage(NodeId[] nodeIds, Address[] addresses) {
      this.nodeIds = nodeIds;
      this.addresses = addresses;
   }

   @Override
   public String toString() {
      String text = super.toString();
      // Addresses are printed before node ids, following the wire order rather than the
      // constructor order. A null array is left out of the text entirely.
      if(this.addresses != null) {
         text = text + "\t\tAddress[" + this.addresses.length + "]:\n";
         Address[] addressArray = this.addresses;
         int addressCount = addressArray.length;

         for(int i = 0; i < addressCount; ++i) {
            Address address = addressArray[i];
            text = text + "\t\t\tvar4: " + address + "\n";
         }
      }

      if(this.nodeIds != null) {
         text = text + "\t\tNodeId[" + this.nodeIds.length + "]:\n";
         NodeId[] ids = this.nodeIds;
         int idCount = ids.length;

         for(int i = 0; i < idCount; ++i) {
            NodeId id = ids[i];
            text = text + "\t\t\tvar5: " + id + "\n";
         }

         return text;
      } else {
         return text;
      }
   }

   public NodeIdAddressMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      // count is reused for the second array once the first has been fully read.
      int count;
      if(buffer.get() != 0) {
         count = Codec2.readCount(buffer);
         // This is checked against the bytes left after the base fields and the flag have been
         // consumed. A count of 100 with 30 bytes remaining throws before allocating.
         if(count > buffer.remaining()) {
            throw new BufferUnderflowException();
         }
         this.addresses = new Address[count];

         for(int i = 0; i < count; ++i) {
            this.addresses[i] = Address.parse(buffer);
         }
      } else {
         this.addresses = null;
      }

      if(buffer.get() != 0) {
         count = Codec2.readCount(buffer);
         // The node id count is checked against what remains after all the addresses were parsed,
         // so only the leftover bytes bound it.
         if(count > buffer.remaining()) {
            throw new BufferUnderflowException();
         }
         this.nodeIds = new NodeId[count];

         for(int i = 0; i < count; ++i) {
            this.nodeIds[i] = NodeId.read(buffer);
         }
      } else {
         this.nodeIds = null;
      }

   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      // Addresses are written first to match the buffer constructor. Writing node ids first would
      // make the reader parse them as addresses.
      if(this.addresses != null) {
         buffer.put((byte)1);
         Codec2.writeCount(this.addresses.length, buffer);
         Address[] addressArray = this.addresses;
         int addressCount = addressArray.length;

         for(int i = 0; i < addressCount; ++i) {
            Address address = addressArray[i];
            address.toBytes(buffer);
         }
      } else {
         buffer.put((byte)0);
      }

      if(this.nodeIds != null) {
         buffer.put((byte)1);
         Codec2.writeCount(this.nodeIds.length, buffer);
         NodeId[] ids = this.nodeIds;
         int idCount = ids.length;

         for(int i = 0; i < idCount; ++i) {
            NodeId id = ids[i];
            id.toBytes(buffer);
         }

      } else {
         buffer.put((byte)0);
      }
   }
}
