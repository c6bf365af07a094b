/*
 * Serializes a record holding an enabled flag and an optional set of ElementKey values as tagged
 * chunks after the base class body. Each chunk carries a length and an int code. readBody
 * dispatches on the code, and writeBody emits the same two codes, so the two methods must stay in
 * step.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;

public class FlagSetRecord extends TypedRecord2 {

   private boolean enabled = true;
   private HashSet items;

   public FlagSetRecord(){
      super();
   }

   public boolean getEnabled() {
      return enabled;
   }

   public void setEnabled(boolean flag) {
      this.enabled = flag;
   }

   @Override
   public short getType() {
      return 2503;
   }

   @Override
   public int readBody(ByteBuffer buffer) {
      int version = super.readBody(buffer);

      // The field count is a single signed byte, matching the byte counter size used in writeBody.
      int fieldNumber = (int)buffer.get();
      for (int i = 0; i < fieldNumber; i++) {
         int length = Codec2.readChunkLength(buffer);
         int code = buffer.getInt();
         int fieldPosition = buffer.position();
      switch (code) {
        case 1300975193:
          enabled = Codec2.readBoolean(buffer);
          break;
        case 2135539155:
          int setLength = Codec2.readCount(buffer);
          // For a new record, items stays null unless this chunk is present, and writeBody omits
          // the set again when it is null.
          items = new HashSet(setLength);
          for (int j = 0; j < setLength; j++) {
             ElementKey x = ElementKey.read(buffer);
             items.add(x);
          }
          break;
        default:
          addChunk(buffer, length, code, version);
      }
         // Called for every chunk, known or not, with the position right after the code and the
         // declared length.
         skipChunkRemainder(buffer, fieldPosition, length, code);
      }

      return version + 1;
   }

   @Override
   public int writeBody(ByteBuffer buffer) {
      int version = super.writeBody(buffer);

      byte size = 0;
      int fieldNumber_patch = writePlaceholder(buffer);

      // The enabled chunk is always written, so the count is at least one.
      size++;
      int offset_enabled = writeHeaderPlaceholder(buffer, 1300975193);
      Codec2.writeBoolean(enabled, buffer);
      patchLength(buffer, offset_enabled);
      if (items != null) {
         size++;
         int offset_items = writeHeaderPlaceholder(buffer, 2135539155);
         int setLength = items.size();
         Codec2.writeCount(setLength, buffer);
         Iterator iter = items.iterator();
         while(iter.hasNext()) {
            ElementKey x = (ElementKey)iter.next();
            x.toBytes(buffer);
            setLength--;
         }
         // Checks that the iterator yielded exactly size() keys, so the written count matches the
         // keys that follow it.
         assert (setLength == 0);
         patchLength(buffer, offset_items);
      }

      writeLevels(buffer, size, fieldNumber_patch, version);
      return version + 1;
   }
}
