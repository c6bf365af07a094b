/*
 * Codec adapter for Key: decoding builds a Key from the array at an offset, and encoding returns
 * the key's own byte form.
 */
package app.ui;

public class ETConverter implements Codec {
   public Key decodeET(byte[] buffer, int begin) {
      return new Key(buffer, begin);
   }

   public byte[] encodeET(Key key) {
      return key.getKey();
   }

   public byte[] encode(Object object) {
      return encodeET((Key) object);
   }

   public Object decode(byte[] buffer, int begin) {
      return decodeET(buffer, begin);
   }
}
