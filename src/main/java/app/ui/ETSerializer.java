/*
 * Composite slot 5: accepts Key objects and lets Key write and read its own byte form.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ETSerializer implements TypedSerializer {
   public boolean canSerialize(Object object) {
      return object instanceof Key;
   }

   public void writeTo(Object object, ByteBuffer buffer) {
      ((Key) object).toBytes(buffer);
   }

   public Object readFrom(ByteBuffer buffer) {
      return Key.read(buffer);
   }
}
