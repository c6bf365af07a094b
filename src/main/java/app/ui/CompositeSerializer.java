/*
 * Turns any supported object into a self-describing record and back: a 4-byte total length, one
 * byte naming the slot of the serializer that wrote it, then that serializer's payload. Writing
 * asks each slot in order and uses the first that accepts the object. Reading dispatches on the
 * stored slot byte and narrows the buffer limit to the record, so the payload reader cannot run
 * past it. The shared DEFAULT instance is what the key-value file records use.
 */
package app.ui;

import java.io.IOException;
import java.io.NotSerializableException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CompositeSerializer implements Codec, TypedSerializer {
   public static final CompositeSerializer DEFAULT = new CompositeSerializer();

   /**
    * The slot index is persisted as the type byte, so reordering or reusing slots changes the
    * meaning of stored data; slot 3 is left empty.
    */
   private final TypedSerializer[] serializers = new TypedSerializer[7];

   private final BufferSerializer bufferPool = new BufferSerializer(4096);

   public CompositeSerializer() {
      serializers[0] = new BytesSerializer();
      serializers[1] = new DYSerializer();
      serializers[2] = new ProtocolMessageSerializer();
      serializers[3] = null;
      serializers[4] = new PrimitiveSerializer();
      serializers[5] = new ETSerializer();
      serializers[6] = new JavaObjectSerializer();
   }

   public boolean canSerialize(Object object) {
      for (TypedSerializer ser : serializers) {
         if (ser != null && ser.canSerialize(object))
            return true;
      }

      return false;
   }

   public ProtocolMessageSerializer getProtocolSerializer() {
      return (ProtocolMessageSerializer) serializers[2];
   }

   public Object decode(byte[] buffer, int begin) throws CacheKeyException {
      try {
         return readFrom(ByteBuffer.wrap(buffer, begin, buffer.length - begin));
      } catch (IOException e) {
         throw new CacheKeyException(e);
      }
   }

   public byte[] encode(Object object) {
      return serializeToBytes(object);
   }

   public byte[] serializeToBytes(Object object) {
      return writeToBytes(new ObjectBytesWriter(this, object));
   }

   public byte[] writeToBytes(ByteWritable i) {
      ByteBuffer b = bufferPool.serialize(i);
      // Flip turns the written bytes into the readable range, so the copy below gets exactly them.
      b.flip();

      byte[] result = new byte[b.remaining()];
      b.get(result);

      return result;
   }

   public void writeTo(Object object, ByteBuffer buffer) throws IOException {
      int pos1 = buffer.position();
      // placeholder for the record length, patched below
      buffer.putInt(0);
      boolean serialized = false;

      for (int i = 0; i < serializers.length; i++) {
         TypedSerializer ser = serializers[i];
         if (ser == null || !ser.canSerialize(object))
            continue;

         assert i != 6 : "DefaultSerializer should not be in use any longer. "
               + object;

         buffer.put((byte) i);
         ser.writeTo(object, buffer);
         serialized = true;
         break;
      }

      if (!serialized) {
         throw new NotSerializableException(object.getClass().getName());
      }

      // The length is counted from the placeholder, so it includes the 4 length bytes and the type
      // byte: an Integer gives 4 + 1 + 1 tag + 4 = 10.
      int pos2 = buffer.position();
      int len = pos2 - pos1;
      buffer.position(pos1);
      buffer.putInt(len);
      buffer.position(pos2);
   }

   public Object deserializeBytes(byte[] bytes) throws IOException {
      return readFrom(ByteBuffer.wrap(bytes));
   }

   public Object readFrom(ByteBuffer buffer) throws IOException {
      int len = -1;
      byte type = -1;
      int secondLimit = -1;
      Object result = null;

      try {
         len = buffer.getInt();
         type = buffer.get();
         secondLimit = buffer.limit();
         // Position now sits 5 bytes past the record start, so len + position - 5 is the record
         // end; for the 10-byte Integer record starting at 0, the limit becomes 10.
         buffer.limit(len + buffer.position() - 5);
         result = serializers[type].readFrom(buffer);
         // Restores the outer limit so that whatever follows this record stays readable.
         buffer.limit(secondLimit);

         assert type != 6 : "DefaultSerializer should not be in use any longer. "
               + result;
      } catch (BufferUnderflowException e) {
         throw (IOException) new IOException(
               "Exception in deserialize(...): len=" + len + ", type=" + type
                     + ", oldLimit=" + secondLimit + ", buffer.capacity="
                     + buffer.capacity() + ", e=" + e.getMessage())
               .initCause(e);
      }

      return result;
   }
}
