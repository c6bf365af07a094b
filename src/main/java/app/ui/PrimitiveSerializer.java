/*
 * Composite slot 4: encodes boxed primitives and strings as one tag byte, followed by the value in
 * the buffer's byte order. Booleans carry no payload, since the tag itself is the value. Reading
 * switches on the tag and boxes the value again; strings are delegated to Codec2.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PrimitiveSerializer implements TypedSerializer {
   /**
    * Tag values are part of stored data; changing one breaks the reading of records already
    * written.
    */
   private static final byte INT = 1;

   private static final byte LONG = 2;

   private static final byte BYTE = 3;

   private static final byte SHORT = 4;

   private static final byte FLOAT = 5;

   private static final byte DOUBLE = 6;

   private static final byte CHAR = 7;

   private static final byte TRUE = 8;

   private static final byte FALSE = 9;

   private static final byte STRING = 10;

   /**
    * Accepts exactly the nine types that writeTo handles; anything else falls through to later
    * composite slots.
    */
   public boolean canSerialize(Object object) {
      if (object instanceof Integer)
         return true;

      if (object instanceof Long)
         return true;

      if (object instanceof Byte)
         return true;

      if (object instanceof Boolean)
         return true;

      if (object instanceof Short)
         return true;

      if (object instanceof Float)
         return true;

      if (object instanceof Double)
         return true;

      if (object instanceof Character)
         return true;

      if (object instanceof String)
         return true;

      return false;
   }

   /**
    * Example: Short 7 becomes tag 4 plus two value bytes, 3 bytes in all; Boolean true is the
    * single byte 8.
    */
   public void writeTo(Object object, ByteBuffer buffer) {
      if (object instanceof Integer) {
         buffer.put(INT);
         buffer.putInt(((Integer) object).intValue());
      } else if (object instanceof Long) {
         buffer.put(LONG);
         buffer.putLong(((Long) object).longValue());
      } else if (object instanceof Byte) {
         buffer.put(BYTE);
         buffer.put(((Byte) object).byteValue());
      } else if (object instanceof Boolean) {
         buffer.put(((Boolean) object).booleanValue() ? TRUE : FALSE);
      } else if (object instanceof Short) {
         buffer.put(SHORT);
         buffer.putShort(((Short) object).shortValue());
      } else if (object instanceof Float) {
         buffer.put(FLOAT);
         buffer.putFloat(((Float) object).floatValue());
      } else if (object instanceof Double) {
         buffer.put(DOUBLE);
         buffer.putDouble(((Double) object).doubleValue());
      } else if (object instanceof Character) {
         buffer.put(CHAR);
         buffer.putChar(((Character) object).charValue());
      } else if (object instanceof String) {
         buffer.put(STRING);
         Codec2.writeString((String) object, buffer);
      } else {

         // Not reached when canSerialize is checked first, since both methods accept the same nine
         // types.
         assert false;
      }
   }

   public Object readFrom(ByteBuffer buffer) {
      // The tag is consumed here, so each case reads only the value bytes.
      byte b = buffer.get();

      switch (b) {
      case INT:
         return Integer.valueOf(buffer.getInt());

      case LONG:
         return Long.valueOf(buffer.getLong());

      case BYTE:

         return Byte.valueOf(buffer.get());

      case TRUE:
         return Boolean.valueOf(true);

      case FALSE:
         return Boolean.valueOf(false);

      case SHORT:

         return Short.valueOf(buffer.getShort());

      case FLOAT:

         return Float.valueOf(buffer.getFloat());

      case DOUBLE:

         return Double.valueOf(buffer.getDouble());

      case CHAR:
         return Character.valueOf(buffer.getChar());

      case STRING:
         return Codec2.readString(buffer);

      // Unknown tag: with assertions disabled this returns null after consuming only the tag.
      default:

         assert false;

         return null;
      }
   }
}
