/*
 * Adapts CompositeSerializer.writeTo to the ByteWritable callback and wraps its checked
 * IOException in StoreException2, so the exception can leave toBytes.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;

class ObjectBytesWriter implements ByteWritable {
   final CompositeSerializer serializer;

   private final Object obj;

   ObjectBytesWriter(CompositeSerializer serializer, Object obj) {
      this.serializer = serializer;
      this.obj = obj;
   }

   public void toBytes(ByteBuffer b) {
      try {
         serializer.writeTo(obj, b);
      } catch (IOException e) {
         throw new StoreException2(e);
      }
   }
}
