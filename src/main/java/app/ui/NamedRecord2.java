/*
 * Serializes one optional string as a tagged chunk after the base record body, using the same
 * count-then-chunks layout as FlagSetRecord. A null value writes a count of zero and no chunk.
 * Reading such a body leaves value unchanged.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NamedRecord2 extends RecordBase {

   private String value;

   public NamedRecord2(){
      super();
   }

   @Override
   public short getType() {
      return 1704;
   }

   @Override
   public int readBody(ByteBuffer buffer) {
      int version = super.readBody(buffer);

      int fieldNumber = (int)buffer.get();
      for (int i = 0; i < fieldNumber; i++) {
         int length = Codec2.readChunkLength(buffer);
         int code = buffer.getInt();
         int fieldPosition = buffer.position();
      switch (code) {
        case -1491817446:
          value = Codec2.readString(buffer);
          break;
        default:
          addChunk(buffer, length, code, version);
      }
         // Unknown codes go to addChunk. skipChunkRemainder then runs for each chunk with the
         // position after its code and its length.
         skipChunkRemainder(buffer, fieldPosition, length, code);
      }

      return version + 1;
   }

   @Override
   public int writeBody(ByteBuffer buffer) {
      int version = super.writeBody(buffer);

      byte size = 0;
      int fieldNumber_patch = writePlaceholder(buffer);

      if (value != null) {
         size++;
         int offset_value = writeHeaderPlaceholder(buffer, -1491817446);
         Codec2.writeString(value, buffer);
         patchLength(buffer, offset_value);
      }

      writeLevels(buffer, size, fieldNumber_patch, version);
      return version + 1;
   }
}
