/*
 * Last composite slot, using standard Java serialization for any Serializable object.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class JavaObjectSerializer implements TypedSerializer {
   public boolean canSerialize(Object object) {
      return object instanceof Serializable;
   }

   public void writeTo(Object object, ByteBuffer buffer)
         throws IOException {

      ByteArrayOutputStream os = new ByteArrayOutputStream(256);

      new ObjectOutputStream(os).writeObject(object);

      buffer.put(os.toByteArray());
   }

   public Object readFrom(ByteBuffer buffer) throws IOException {
      try {
         // Reads straight from the backing array, so the buffer must be array-backed and its limit
         // must already mark the record end, as CompositeSerializer sets it.
         ByteArrayInputStream is = new ByteArrayInputStream(buffer.array(),
               buffer.position(), buffer.remaining());

         // Marks the whole remaining range as consumed, because the object stream does not report
         // how much it read.
         buffer.position(buffer.limit());

         return new ObjectInputStream(is).readObject();
      } catch (ClassNotFoundException e) {
         throw new IOException(e.getMessage());
      }
   }
}
