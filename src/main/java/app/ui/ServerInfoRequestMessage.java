/*
 * Request that carries a single int and is answered by a MinimalServerInfoArrayMessage, whose
 * dispatch calls onChunks here to store the block array and the long as a new reply in anObject.
 * It is not one-way and always uses the default partition key. Its payload after the base fields
 * is just the int, written and read through Codec2.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ServerInfoRequestMessage extends BasePacket implements ChunkListener {

   private int int1;
   private MinimalServerInfoArrayMessage anObject;

   @Override
   public byte getType() {
      return 18;
   }

   @Override
   public final boolean isOneWay() {
      return false;
   }

   public void onChunks(ElementBlock[] serverInfos, long value) {
      this.anObject = new MinimalServerInfoArrayMessage(serverInfos, value);
   }

   @Override
   public PartitionKey getPartitionKey() {
      return PartitionKey.DEFAULT;
   }

   public ServerInfoRequestMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      this.int1 = Codec2.readInt(buffer);
   }

   @Override
   public String toString() {
      String text = super.toString();
      text = text + "\t\tint1: " + this.int1 + "\n";
      return text;
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      Codec2.writeInt(this.int1, buffer);
   }
}
