/*
 * Contract for one composite slot: test an object, write it at the buffer position, and read it
 * back.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface TypedSerializer {
   boolean canSerialize(Object obj);

   void writeTo(Object object, ByteBuffer buffer)
         throws IOException;

   Object readFrom(ByteBuffer buffer) throws IOException;
}
