/*
 * Adapts ProtocolMessageSerializer.writeTo to the ByteWritable callback used by the buffer pool.
 */
package app.ui;

import java.nio.ByteBuffer;

class ProtocolMessageWriter implements ByteWritable {
   final ProtocolMessageSerializer serializer;

   private final Object obj;

   ProtocolMessageWriter(ProtocolMessageSerializer serializer, Object obj) {
      this.serializer = serializer;
      this.obj = obj;
   }

   public void toBytes(ByteBuffer b) {
      serializer.writeTo(obj, b);
   }
}
