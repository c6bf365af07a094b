/*
 * Versioned record describing a group: a name held either as a MinLengthName or as a plain string,
 * two element keys and an open flag. Its body is a one-byte chunk count followed by tagged chunks,
 * each with a header holding a numeric id and a length. writeBody writes only the fields it has
 * and then patches the count. readBody dispatches each chunk by id, so field order on the wire
 * does not matter, and it hands unknown ids to addChunk.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupMessage2 extends TypedRecord2 {
   private static final Logger log = LoggerFactory.getLogger(GroupMessage2.class);

   private String name;
   private MinLengthName nameSource;
   private boolean open;
   private ElementKey primaryKey;
   private ElementKey secondaryKey;

   public GroupMessage2(ElementKey primaryKey, ElementKey secondaryKey, MinLengthName nameSource, boolean open) {
      assert nameSource != null;

      this.primaryKey = primaryKey;
      this.secondaryKey = secondaryKey;
      this.nameSource = nameSource;
      this.open = open;
   }

   /**
    * Prefers nameSource, and uses the string only when nameSource is null, as in a record read
    * from a buffer that carried only the name string chunk. An invalid string is logged and
    * reported as RootName.notFound rather than thrown.
    */
   public Name getName() {
      if(this.nameSource == null) {
         try {
            return Name.of(this.name);
         } catch (InvalidFileNameException e) {
            log.error("getName", e);
            return RootName.notFound;
         }
      } else {
         return this.nameSource;
      }
   }

   public ElementKey getPrimaryKey() {
      return this.primaryKey;
   }

   public ElementKey getSecondaryKey() {
      return this.secondaryKey;
   }

   public boolean isOpen() {
      return this.open;
   }

   public short getType() {
      return 303;
   }

   public String toString() {
      String s = "Group:\n\n";
      s = s + "\tName: " + this.getName();
      return s;
   }

   public GroupMessage2() {
   }

   public int readBody(ByteBuffer buff) {
      int version = super.readBody(buff);
      // The count is one signed byte, matching the byte counter used in writeBody.
      int numChunks = buff.get();

      for(int i = 0; i < numChunks; ++i) {
         int x = Codec2.readChunkLength(buff);
         int id = buff.getInt();
         int position = buff.position();
         switch(id) {
         case -2077292496:
            this.secondaryKey = ElementKey.read(buff);
            break;
         case 3373707:
            this.name = Codec2.readString(buff);
            break;
         case 98496370:
            this.nameSource = MinLengthName.read(buff);
            break;
         case 506342240:
            this.primaryKey = ElementKey.read(buff);
            break;
         case 2061264636:
            this.open = Codec2.readBoolean(buff);
            break;
         default:
            this.addChunk(buff, x, id, version);
         }

         // Runs after every case, known or not, with the chunk's start position and declared
         // length.
         this.skipChunkRemainder(buff, position, x, id);
      }

      return version + 1;
   }

   public int writeBody(ByteBuffer buff) {
      int version = super.writeBody(buff);
      byte count = 0;
      int countPosition = this.writePlaceholder(buff);
      int position;
      if(this.secondaryKey != null) {
         ++count;
         position = this.writeHeaderPlaceholder(buff, -2077292496);
         this.secondaryKey.toBytes(buff);
         this.patchLength(buff, position);
      }

      if(this.nameSource != null) {
         ++count;
         position = this.writeHeaderPlaceholder(buff, 98496370);
         this.nameSource.toBytes(buff);
         this.patchLength(buff, position);
      }

      if(this.primaryKey != null) {
         ++count;
         position = this.writeHeaderPlaceholder(buff, 506342240);
         this.primaryKey.toBytes(buff);
         this.patchLength(buff, position);
      }

      // The open flag is always written, so the count is at least 1; for example, with nameSource
      // and primaryKey also set it reaches 3.
      ++count;
      position = this.writeHeaderPlaceholder(buff, 2061264636);
      Codec2.writeBoolean(this.open, buff);
      this.patchLength(buff, position);
      if(this.name != null) {
         ++count;
         position = this.writeHeaderPlaceholder(buff, 3373707);
         Codec2.writeString(this.name, buff);
         this.patchLength(buff, position);
      }

      this.writeLevels(buff, count, countPosition, version);
      // Returns one more than the parent's version, the same rule that readBody follows.
      return version + 1;
   }
}
