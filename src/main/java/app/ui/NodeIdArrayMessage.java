/*
 * Request that carries an optional array of NodeId values; it is not one-way and always uses the
 * default partition key. When the NodeIdAddressMessage reply is dispatched to it as a
 * BatchListener2, onRecordBatch stores the ids and addresses in a new reply in anObject. The wire
 * layout is a presence byte, then a count and each id, and a null array decodes back to null.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class NodeIdArrayMessage extends BasePacket implements BatchListener2 {

   private NodeId[] nodeIds;
   private NodeIdAddressMessage anObject;

   @Override
   public byte getType() {
      return 22;
   }

   @Override
   public final boolean isOneWay() {
      return false;
   }

   public void onRecordBatch(NodeId[] ids, Address[] addresses) {
      this.anObject = new NodeIdAddressMessage(ids, addresses);
   }

   @Override
   public PartitionKey getPartitionKey() {
      return PartitionKey.DEFAULT;
   }

   public NodeIdArrayMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      int count;
      if(buffer.get() != 0) {
         count = Codec2.readCount(buffer);
         // A declared count larger than the remaining bytes throws BufferUnderflowException before
         // the array is allocated; for example, a count of 64 with 10 bytes left fails here.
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
   public String toString() {
      String text = super.toString();
      if(this.nodeIds != null) {
         text = text + "\t\tNodeId[" + this.nodeIds.length + "]:\n";
         NodeId[] ids = this.nodeIds;
         int length = ids.length;

         for(int i = 0; i < length; ++i) {
            NodeId id = ids[i];
            text = text + "\t\t\tvar2: " + id + "\n";
         }

         return text;
      } else {
         return text;
      }
   }

   /**
    * The array is stored as given, so later changes the caller makes to it show up when toBytes
    * runs.
    */
   public NodeIdArrayMessage(NodeId[] nodeIds) {
      this.nodeIds = nodeIds;
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      if(this.nodeIds != null) {
         buffer.put((byte)1);
         Codec2.writeCount(this.nodeIds.length, buffer);
         NodeId[] ids = this.nodeIds;
         int length = ids.length;

         for(int i = 0; i < length; ++i) {
            NodeId id = ids[i];
            id.toBytes(buffer);
         }

      } else {
         buffer.put((byte)0);
      }
   }
}
