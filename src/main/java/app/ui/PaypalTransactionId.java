/*
 * Record holding one optional id string. Equality and the hash depend only on that id and on the
 * exact class. It serializes as a list that holds at most one tagged chunk.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PaypalTransactionId extends TypedRecord2 {

   private String id;

   @Override
   public boolean equals(Object obj) {
      if (this == obj) return true;
      // Exact class comparison keeps subclasses from equaling this type, which keeps equality
      // symmetric.
      if (obj == null || getClass() != obj.getClass()) return false;
      PaypalTransactionId that = (PaypalTransactionId) obj;
      // Two null ids count as equal, which matches hashCode returning 0 for null.
      return id != null ? id.equals(that.id) : that.id == null;
   }

   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder(
            "PaypalTransactionId{");
      sb.append("id=").append(id);
      sb.append("}");
      return sb.toString();
   }

   @Override
   public int hashCode() {
      return id != null ? id.hashCode() : 0;
   }

   public short getType() {
      return 316;
   }

   @Override
   public int readBody(ByteBuffer buffer) {
      int level = super.readBody(buffer);
      // The chunk count is one signed byte, and writeBody emits 0 or 1.
      int N = buffer.get();
      for (int i = 0; i < N; i++) {
         int size = Codec2.readChunkLength(buffer);
         int type = buffer.getInt();
         int pos = buffer.position();
         switch (type) {
            // This tag must match the one written in writeBody.
            case 3355:
               id = Codec2.readString(buffer);
               break;
            default:
               addChunk(buffer, size, type, level);
         }
         // Whatever the case consumed, the buffer is moved to the end of the chunk, so unknown or
         // longer chunks are skipped cleanly.
         skipChunkRemainder(buffer, pos, size, type);
      }
      return level + 1;
   }

   @Override
   public int writeBody(ByteBuffer out) {
      byte n = 0;
      int level = super.writeBody(out);
      int levelPos = writePlaceholder(out);
      // A null id writes no chunk, so reading it back leaves id null and the record equals any
      // other record with a null id.
      if (id != null) {
         n++;
         int pc = writeHeaderPlaceholder(out, 3355);
         Codec2.writeString(id, out);
         patchLength(out, pc);
      }
      // writeLevels fills the count slot reserved earlier with n.
      writeLevels(out, n, levelPos, level);
      return level + 1;
   }
}
