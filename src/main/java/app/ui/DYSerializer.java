/*
 * Composite slot 1: accepts only ElementKey objects and leaves the byte layout to ElementKey
 * itself.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DYSerializer implements TypedSerializer {
   public boolean canSerialize(Object object) {
      return object instanceof ElementKey;
   }

   public void writeTo(Object object, ByteBuffer buffer) {
      ((ElementKey) object).toBytes(buffer);
   }

   public Object readFrom(ByteBuffer buffer) {
      return ElementKey.read(buffer);
   }
}
