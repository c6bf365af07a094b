/*
 * Serializes a record of revision, name, path, owner, folder and two long sizes to and from a
 * ByteBuffer as a counted list of tagged chunks. Each chunk carries a length and an int key.
 * readBody maps each key to a field, while writeBody always emits length, fileSize and revision
 * and writes the four strings only when they are non-null. Length headers are written as
 * placeholders and patched once the value is written, and the final field count goes to
 * writeLevels at the end.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PacketSyncState extends FlaggedRecord {
   private long revision;
   private String name;
   private String path;
   private String owner;
   private long fileSize;
   private long length;
   private String folder;

   @Override
   public short getType() {
      return (short)2960;
   }

   @Override
   public int readBody(ByteBuffer buffer) {
      int start = super.readBody(buffer);
      // The count is one signed byte, so at most 127 chunks are read, and a negative count reads
      // none.
      byte count = buffer.get();

      for(int i = 0; i < count; ++i) {
         int tagLength = Codec2.readChunkLength(buffer);
         int key = buffer.getInt();
         // The position after the key is saved so skipChunkRemainder can use tagLength to move
         // past whatever the field reader left unread.
         int position = buffer.position();
         // each field is identified by an int key
         short field = -1;
         switch(key) {
         case -1884274053:
            field = 1;
            break;
         case -1607727319:
            field = 5;
            break;
         case -905839116:
            field = 2;
            break;
         case 111089:
            field = 3;
            break;
         case 111265:
            field = 4;
            break;
         case 1330420718:
            field = 0;
            break;
         case 1857906748:
            field = 6;
         }

         // Unknown keys are skipped, and skipChunkRemainder runs after every field, known or not.
         switch(field) {
         case 0:
            this.revision = Codec2.readLong(buffer);
            break;
         case 1:
            this.fileSize = Codec2.readLong(buffer);
            break;
         case 2:
            this.name = Codec2.readString(buffer);
            break;
         case 3:
            this.owner = Codec2.readString(buffer);
            break;
         case 4:
            this.path = Codec2.readString(buffer);
            break;
         case 5:
            this.length = Codec2.readLong(buffer);
            break;
         case 6:
            this.folder = Codec2.readString(buffer);
            break;
         default:
            // Unmapped keys are passed to addChunk along with their length, key and the body
            // start.
            this.addChunk(buffer, tagLength, key, start);
         }

         this.skipChunkRemainder(buffer, position, tagLength, key);
      }

      // Returns the parent's result plus one, which matches writeBody.
      return start + 1;
   }

   @Override
   public int writeBody(ByteBuffer buffer) {
      int start = super.writeBody(buffer);
      byte initialCount = 0;
      int tablePosition = this.writePlaceholder(buffer);
      // The count starts at one for the length chunk, which is written unconditionally.
      byte fieldCount = (byte)(initialCount + 1);
      int header = this.writeHeaderPlaceholder(buffer, -1607727319);
      Codec2.writeLong(this.length, buffer);
      this.patchLength(buffer, header);
      if(this.folder != null) {
         ++fieldCount;
         header = this.writeHeaderPlaceholder(buffer, 1857906748);
         Codec2.writeString(this.folder, buffer);
         this.patchLength(buffer, header);
      }

      if(this.owner != null) {
         ++fieldCount;
         header = this.writeHeaderPlaceholder(buffer, 111089);
         Codec2.writeString(this.owner, buffer);
         this.patchLength(buffer, header);
      }

      if(this.path != null) {
         ++fieldCount;
         header = this.writeHeaderPlaceholder(buffer, 111265);
         Codec2.writeString(this.path, buffer);
         this.patchLength(buffer, header);
      }

      if(this.name != null) {
         ++fieldCount;
         header = this.writeHeaderPlaceholder(buffer, -905839116);
         Codec2.writeString(this.name, buffer);
         this.patchLength(buffer, header);
      }

      // fileSize and revision are also written every time, so the count ends between 3 and 7.
      fieldCount = (byte)(fieldCount + 1);
      header = this.writeHeaderPlaceholder(buffer, -1884274053);
      Codec2.writeLong(this.fileSize, buffer);
      this.patchLength(buffer, header);
      fieldCount = (byte)(fieldCount + 1);
      header = this.writeHeaderPlaceholder(buffer, 1330420718);
      Codec2.writeLong(this.revision, buffer);
      this.patchLength(buffer, header);
      // writeLevels gets the final count and the table position reserved before any chunk was
      // written.
      this.writeLevels(buffer, fieldCount, tablePosition, start);
      return start + 1;
   }
}
