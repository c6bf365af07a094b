/*
 * Composite slot 2 and a standalone codec for Packet messages, whose byte form begins with a short
 * type code. Writing lets the packet encode itself. Reading peeks at that code, creates the
 * matching message through TypeRegistry and lets it read its own bytes. Whole-message byte arrays
 * are built in this class's own buffer pool.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ProtocolMessageSerializer implements Codec, TypedSerializer {
   public boolean canSerialize(Object object) {
      return object instanceof Packet;
   }

   public void writeTo(Object object, ByteBuffer buffer) {
      int start = buffer.position();
      Packet req = (Packet) object;
      req.toBytes(buffer);

      // Checks that the packet wrote its type code as the first two bytes, which readMessage
      // depends on.
      assert buffer.getShort(start) == req.getType();
   }

   public Packet readMessage(ByteBuffer buffer) {
      // the message type is peeked without consuming it
      short t = buffer.getShort(buffer.position());
      Packet m = TypeRegistry.create(t);
      m.readFrom(buffer);

      return m;
   }

   public Packet fromBytes(byte[] buffer) {
      if (buffer == null)
         return null;

      ByteBuffer b = ByteBuffer.wrap(buffer);

      return readMessage(b);
   }

   public Packet fromBytesRange(byte[] buffer, int off, int length) {
      if (buffer == null)
         return null;

      ByteBuffer b = ByteBuffer.wrap(buffer, off, length);

      return readMessage(b);
   }

   public byte[] serializeBytes(Object object) {
      ByteBuffer b = toBuffer(object);

      byte[] result = new byte[b.remaining()];
      b.get(result);

      return result;
   }

   public ByteBuffer toBuffer(Object object) {
      ByteBuffer b = bufferPool
            .serialize(new ProtocolMessageWriter(this, object));

      // Flip makes the written bytes the readable range for the caller.
      b.flip();

      return b;
   }

   public Packet fromBytesAt(byte[] buffer, int begin) {
      // Reads from begin up to the end of the array.
      return fromBytesRange(buffer, begin, buffer.length - begin);
   }

   public byte[] serializeMessage(Packet msg) {
      return serializeBytes(msg);
   }

   public Object readFrom(ByteBuffer buffer) {
      return readMessage(buffer);
   }

   public byte[] encode(Object object) {
      return serializeMessage((Packet) object);
   }

   public Object decode(byte[] buffer, int begin) {
      return fromBytesAt(buffer, begin);
   }

   private BufferSerializer bufferPool = new BufferSerializer(4096);
}
