/*
 * Codec adapter that turns an ElementKey into bytes and reads one back from an array, starting at
 * a given offset.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DYConverter implements Codec {
   public ElementKey decodeDY(byte[] buffer, int begin) {
      return ElementKey.read(ByteBuffer.wrap(buffer, begin, buffer.length
            - begin));
   }

   public byte[] encodeDY(ElementKey key) {
      // The returned array is the whole 9-byte backing store, however many bytes toBytes wrote.
      ByteBuffer b = ByteBuffer.allocate(9);
      key.toBytes(b);
      return b.array();
   }

   public byte[] encode(Object object) {
      return encodeDY((ElementKey) object);
   }

   public Object decode(byte[] buffer, int begin) {
      return decodeDY(buffer, begin);
   }
}
