/*
 * Carries the parts of a Transaction2 that travel with its dispatch: filter, message queue, event,
 * result and peer sinks, plus a list of typed entries. The constructor copies these from the
 * transaction's getters and drops a filter that has no items. readBody and writeBody encode each
 * non-null field as a tagged chunk behind a count byte, using the same chunk layout as
 * Transaction2, and the message queue uses the same tag in both classes.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TransactionMessage extends TypedRecord2 {
   private ItemList2 filter;
   private PlanList messageQueue;
   private BaseMessage eventSink;
   private Bundle resultSink;
   private ReceiptRecord peerSink;
   private ArrayList entries;

   /**
    * entries is not taken from the transaction, so it stays null here and is set only by readBody.
    */
   public TransactionMessage(Transaction2 transaction) {
      this.filter = transaction.getFilter();
      this.messageQueue = transaction.getMessageQueue();
      this.eventSink = transaction.getEventSink();
      this.resultSink = transaction.getResultSink();
      this.peerSink = transaction.getPeerSink();
      this.clearIfInvalid();
   }

   /**
    * An empty filter is stored as null, so no filter chunk is written for it and getFilter returns
    * null.
    */
   private void clearIfInvalid() {
      if (this.filter != null && !this.filter.hasItems()) {
         this.filter = null;
      }

   }

   @Override
   public short getType() {
      return 1399;
   }

   /**
    * Leaves every field null until readBody fills the chunks it finds.
    */
   public TransactionMessage() {
   }

   /**
    * Unknown tags are kept through addChunk, and skipChunkRemainder moves to the end of each chunk
    * even when the body reads less than its length.
    */
   @Override
   public int readBody(ByteBuffer buff) {
      int level = super.readBody(buff);
      byte fieldCount = buff.get();

      for(int i = 0; i < fieldCount; ++i) {
         int length = Codec2.readChunkLength(buff);
         int type = buff.getInt();
         int offset = buff.position();
         int count;
         switch(type) {
         case -1396673086:
            this.peerSink = (ReceiptRecord)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buff);
            break;
         case -1161803523:
            this.messageQueue = (PlanList)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buff);
            break;
         case -785948845:
            this.filter = (ItemList2)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buff);
            break;
         case -408302883:
            this.eventSink = (BaseMessage)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buff);
            break;
         case 3079624:
            // The entries chunk holds a count followed by that many TypedMessage bodies; the
            // list's initial capacity comes from Codec2.listCapacity given that count and the
            // buffer.
            count = Codec2.readCount(buff);
            this.entries = new ArrayList(Codec2.listCapacity(count, buff));

            for(int k = 0; k < count; ++k) {
               TypedMessage message = TypedMessage.read(buff);
               this.entries.add(message);
            }
            break;
         case 3496543:
            this.resultSink = (Bundle)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buff);
            break;
         default:
            this.addChunk(buff, length, type, level);
         }

         this.skipChunkRemainder(buff, offset, length, type);
      }

      return level + 1;
   }

   @Override
   public int writeBody(ByteBuffer buff) {
      int level = super.writeBody(buff);
      byte fieldCount = 0;
      int levelsStart = this.writePlaceholder(buff);
      if (this.messageQueue != null) {
         ++fieldCount;
         int startIndex = this.writeHeaderPlaceholder(buff, -1161803523);
         this.messageQueue.toBytes(buff);
         this.patchLength(buff, startIndex);
      }

      if (this.peerSink != null) {
         ++fieldCount;
         int startIndex = this.writeHeaderPlaceholder(buff, -1396673086);
         this.peerSink.toBytes(buff);
         this.patchLength(buff, startIndex);
      }

      if (this.entries != null) {
         ++fieldCount;
         int startEntries = this.writeHeaderPlaceholder(buff, 3079624);
         int size = this.entries.size();
         Codec2.writeCount(size, buff);

         for (TypedMessage entry : (ArrayList<TypedMessage>) this.entries) {
            entry.toBytes(buff);
            // size counts down once per written entry; the assert below checks that the loop wrote
            // exactly as many entries as the count announced.
            --size;
         }

         assert size == 0;

         this.patchLength(buff, startEntries);
      }

      if (this.filter != null) {
         ++fieldCount;
         int startIndex = this.writeHeaderPlaceholder(buff, -785948845);
         this.filter.toBytes(buff);
         this.patchLength(buff, startIndex);
      }

      if (this.resultSink != null) {
         ++fieldCount;
         int startIndex = this.writeHeaderPlaceholder(buff, 3496543);
         this.resultSink.toBytes(buff);
         this.patchLength(buff, startIndex);
      }

      if (this.eventSink != null) {
         ++fieldCount;
         int startIndex = this.writeHeaderPlaceholder(buff, -408302883);
         this.eventSink.toBytes(buff);
         this.patchLength(buff, startIndex);
      }

      // Unlike Transaction2 there is no field that is always written, so the count can be 0 when
      // every field is null.
      this.writeLevels(buff, fieldCount, levelsStart, level);
      return level + 1;
   }

   /** The relations the transaction offers or answers (null for none). */
   public ItemList2 getFilter() {
      return filter;
   }

   /** The actions the transaction announces (null for none). */
   public PlanList getMessageQueue() {
      return messageQueue;
   }

   /** The blob references and contents the transaction adds. */
   public Bundle getResultSink() {
      return resultSink;
   }
}
