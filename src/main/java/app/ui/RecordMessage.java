/*
 * Versioned settings record holding a flags byte of independent bits, machine ids, a timestamp,
 * Subscription2 metadata and a FileFilterSettings payload. Each flag accessor tests one bit, and a
 * clear bit is the permissive state. So flags of 0 mean enabled, visible, sharing on, friends and
 * groups shown, and names not in full. The body uses the same tagged-chunk scheme as
 * GroupMessage2.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RecordMessage extends TypedRecord2 implements Cloneable {
   private MachineId[] records;
   private long timestamp;
   private byte flags;
   private Subscription2 metadata;
   private FileFilterSettings payload;

   /**
    * Builds empty metadata and payload with all flag bits clear; records stay null and the
    * timestamp stays 0.
    */
   public RecordMessage(boolean x) {
      this.metadata = new Subscription2();
      this.payload = new FileFilterSettings();
      this.flags = 0;
   }

   public FileFilterSettings getPayload() {
      return this.payload;
   }

   public void setPayload(FileFilterSettings payload) {
      this.payload = payload;
   }

   /**
    * Bit 1 clear means enabled; for example, flags 0 give true and flags 1 give false.
    */
   public boolean isEnabled() {
      return (this.flags & 1) != 1;
   }

   public void setEnabled(boolean enabled) {
      // Flips bit 1 only on a change, so passing the current state leaves flags as they are; for
      // example, flags 0 with false become 1.
      if(this.isEnabled() != enabled) {
         this.flags = (byte)(this.flags ^ 1);
      }

   }

   public boolean isVisible() {
      // Bit 4 set means hidden, and setVisible(false) is what sets it.
      return !SystemUtil.containsBits(this.flags, (byte)4);
   }

   public void setVisible(boolean visible) {
      this.flags = SystemUtil.adjustBits(this.flags, (byte)4, !visible);
   }

   /**
    * Bit 2 set means names are shown in full, with their extension (AbstractItemNode.getDisplayName
    * gets true), also when a name is edited.
    */
   public boolean isFullNames() {
      return SystemUtil.containsBits(this.flags, (byte)2);
   }

   /**
    * Bit 8 set means private mode: sharing is off, and hidden items that are not shared are left
    * out of lists (PrivacyFilter).
    */
   public boolean isSharingEnabled() {
      return !SystemUtil.containsBits(this.flags, (byte)8);
   }

   /** Bit 16 set means a user's friends section is not shown. */
   public boolean canViewFriends() {
      return !SystemUtil.containsBits(this.flags, (byte)16);
   }

   /** Bit 32 set means a user's groups section is not shown. */
   public boolean canViewGroups() {
      return !SystemUtil.containsBits(this.flags, (byte)32);
   }

   public void setMetadata(Subscription2 metadata) {
      this.metadata = metadata;
   }

   public Subscription2 getMetadata() {
      return this.metadata;
   }

   /**
    * Unlike BaseMessage3.copy, no field is reassigned after cloning.
    */
   public RecordMessage copy() {
      try {
         return (RecordMessage)super.clone();
      } catch (CloneNotSupportedException e) {
         throw new StoreException2(e);
      }
   }

   public short getType() {
      return 306;
   }

   public RecordMessage() {
   }

   public int readBody(ByteBuffer buff) {
      int version = super.readBody(buff);
      // The chunk count is a single byte, matching the count written in writeBody.
      int numChunks = buff.get();

      for(int i = 0; i < numChunks; ++i) {
         int x = Codec2.readChunkLength(buff);
         int id = buff.getInt();
         int position = buff.position();
         switch(id) {
         // Machine ids are a count followed by that many entries, as writeBody lays them out.
         case -2010563346: {
            int count = Codec2.readCount(buff);
            this.records = new MachineId[count];

            for(int element = 0; element < count; ++element) {
               MachineId bucketElement = MachineId.read(buff);
               this.records[element] = bucketElement;
            }
            break;
         }
         case -1242999413:
            // Payload and metadata are read through the protocol serializer and cast, while
            // writeBody writes them with their own toBytes.
            this.payload = (FileFilterSettings) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buff);
            break;
         case -1204520391:
            this.metadata = (Subscription2) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buff);
            break;
         case -1005679023:
            this.timestamp = Codec2.readLong(buff);
            break;
         case 97513095:
            this.flags = Codec2.readByte(buff);
            break;
         default:
            this.addChunk(buff, x, id, version);
         }

         this.skipChunkRemainder(buff, position, x, id);
      }

      // Each class level adds one to the version, the same as in writeBody.
      return version + 1;
   }

   public int writeBody(ByteBuffer buff) {
      int version = super.writeBody(buff);
      byte count = 0;
      int countPosition = this.writePlaceholder(buff);
      int position;
      // Records are written only when present, and every element must be non-null since each is
      // written without a presence byte.
      if(this.records != null) {
         ++count;
         position = this.writeHeaderPlaceholder(buff, -2010563346);
         Codec2.writeCount(this.records.length, buff);
         MachineId[] entries = this.records;
         int length = entries.length;

         for(int i = 0; i < length; ++i) {
            MachineId record = entries[i];
            record.toBytes(buff);
         }

         this.patchLength(buff, position);
      }

      if(this.payload != null) {
         ++count;
         position = this.writeHeaderPlaceholder(buff, -1242999413);
         this.payload.toBytes(buff);
         this.patchLength(buff, position);
      }

      // Flags and timestamp are always written, so the count ranges from 2 to 5; for example,
      // defaults with records null give 4 chunks: payload, flags, timestamp and metadata.
      ++count;
      position = this.writeHeaderPlaceholder(buff, 97513095);
      Codec2.writeByte(this.flags, buff);
      this.patchLength(buff, position);
      ++count;
      position = this.writeHeaderPlaceholder(buff, -1005679023);
      Codec2.writeLong(this.timestamp, buff);
      this.patchLength(buff, position);
      if(this.metadata != null) {
         ++count;
         position = this.writeHeaderPlaceholder(buff, -1204520391);
         this.metadata.toBytes(buff);
         this.patchLength(buff, position);
      }

      this.writeLevels(buff, count, countPosition, version);
      return version + 1;
   }

   /**
    * Object.clone goes through copy.
    */
   public Object clone() {
      return this.copy();
   }
}
