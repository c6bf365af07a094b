/*
 * Reply that carries a long and an optional array of ElementBlock values, delivered to a
 * ChunkListener through dispatch. On the wire the long comes first, then the presence byte, the
 * count and the elements. The buffer constructor and toBytes keep this order, and toString prints
 * the long before the array. ServerInfoRequestMessage is the matching listener and stores the pair
 * in a new reply.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class MinimalServerInfoArrayMessage extends Reply {

   private ElementBlock[] serverInfos;
   private long value;

   public MinimalServerInfoArrayMessage(ElementBlock[] serverInfos, long value) {
      this.serverInfos = serverInfos;
      this.value = value;
   }

   @Override
   public void dispatch(Object listener) {
      ((ChunkListener)listener).onChunks(this.serverInfos, this.value);
   }

   @Override
   public byte getType() {
      return 19;
   }

   public MinimalServerInfoArrayMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      // The long is read before the array flag, unlike MinimalServerInfoListMessage, which places
      // its long after the list.
      this.value = Codec2.readLong(buffer);
      int count;
      if(buffer.get() != 0) {
         count = Codec2.readCount(buffer);
         // A count above the bytes left throws BufferUnderflowException before the array is
         // allocated; for example, a count of 300 with 20 bytes left fails here.
         if(count > buffer.remaining()) {
            throw new BufferUnderflowException();
         }
         this.serverInfos = new ElementBlock[count];

         for(int i = 0; i < count; ++i) {
            this.serverInfos[i] = ElementBlock.read(buffer);
         }
      } else {
         this.serverInfos = null;
      }

   }

   @Override
   public String toString() {
      String text = super.toString();
      text = text + "\t\tlong1: " + this.value + "\n";
      if(this.serverInfos != null) {
         text = text + "\t\tMinimalServerInfo[" + this.serverInfos.length + "]:\n";
         ElementBlock[] infos = this.serverInfos;
         int length = infos.length;

         for(int i = 0; i < length; ++i) {
            ElementBlock info = infos[i];
            text = text + "\t\t\tvar2: " + info + "\n";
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

      Codec2.writeLong(this.value, buffer);
      if(this.serverInfos != null) {
         buffer.put((byte)1);
         Codec2.writeCount(this.serverInfos.length, buffer);
         ElementBlock[] infos = this.serverInfos;
         int length = infos.length;

         for(int i = 0; i < length; ++i) {
            ElementBlock info = infos[i];
            info.toBytes(buffer);
         }

      } else {
         // A null array costs one byte, while an empty array costs the flag plus the encoded zero
         // count.
         buffer.put((byte)0);
      }
   }
}
