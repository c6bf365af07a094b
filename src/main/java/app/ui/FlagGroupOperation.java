/*
 * Transaction that writes one flag value onto a set of items. The constructor turns the boolean
 * into accessMask, and performWork stores that mask on every element the transaction has locked.
 * For each linked folder whose key matches no directory type, addHandlers adds a FlagFilteredTask
 * that shares this operation's mask, so file-type elements are locked only when their flag bits
 * differ. At this class level only the optional event sink is written and read; accessMask and the
 * folder targets are not in readBody or writeBody.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FlagGroupOperation extends Transaction2 {

    private FileSet eventSink;

    /**
     * Flag value written to items: 8 when the constructor gets flagged true, 0 otherwise.
     * FlagFilteredTask compares item flags masked with 0x18 against it.
     */
    byte accessMask;

    /**
     * Keys of the LinkedFolder items given to the constructor, kept so that addHandlers can build
     * one filter handler per folder.
     */
    private ArrayList filterTargets;

    public FlagGroupOperation(boolean flagged, ItemNode... items) {
        super(items);
        this.accessMask = flagged ? (byte) 8 : (byte) 0;
        this.filterTargets = new ArrayList();
        for (ItemNode item : items) {
            if (item instanceof LinkedFolder) {
                this.filterTargets.add(item.key());
            }
        }
    }

    @Override
    protected void addHandlers(ArrayList handlers) {
        super.addHandlers(handlers);
        for (int index = 0; index < this.filterTargets.size(); index++) {
            // A folder key that matches a directory type gets no handler.
            if (!((ElementKey) this.filterTargets.get(index)).matchesAnyType(TypeCodes.directoryTypes)) {
                handlers.add(new FlagFilteredTask(this, (ElementKey) this.filterTargets.get(index), true, TypeCodes.fileTypes));
            }
        }
    }

    @Override
    protected BaseMessage getEventSink() {
        return this.eventSink;
    }

    @Override
    public boolean isTrackable() {
        return false;
    }

    @Override
    protected void performWork(ExtrasHolder holder) throws CacheException {
        Element2[] locks = holder.getOriginalLocks();
        // Every locked element is cast to ItemNode, so the lock set must hold only items.
        for (Element2 lock : locks) {
            ((ItemNode) lock).setFlags(this.accessMask);
        }
    }

    @Override
    protected Permission[] collectLockKeys(Element2[] elements) {
        // Returns an empty array, so this operation names no permission keys for its locks.
        return new Permission[0];
    }

    @Override
    public short getType() {
        return 158;
    }

    /**
     * Leaves every field unset; readBody fills eventSink when that field is present.
     */
    public FlagGroupOperation() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        // Fields are read by id, so their order on the wire does not matter. Ids without a case go
        // to the superclass addChunk.
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = Codec2.readChunkLength(buffer);
            int wrappedId = buffer.getInt();
            int startPos = buffer.position();
            switch(wrappedId) {
                case -1420601579:
                    this.eventSink = (FileSet) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
                    break;
                default:
                    addChunk(buffer, length, wrappedId, version);
                    break;
            }
            skipChunkRemainder(buffer, startPos, length, wrappedId);
        }
        // Each class level adds one to the version. readBody and writeBody must return the same
        // value.
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        byte fieldCount = 0;
        // posIdx marks a slot reserved before the fields. writeLevels receives it together with
        // the final fieldCount.
        int posIdx = writePlaceholder(buffer);
        if (this.eventSink != null) {
            fieldCount++;
            // Each field is framed as a header holding its id, then the body, then patchLength
            // writes the body length back. readBody reads that length before the id.
            int headerPos = writeHeaderPlaceholder(buffer, -1420601579);
            this.eventSink.toBytes(buffer);
            patchLength(buffer, headerPos);
        }
        writeLevels(buffer, fieldCount, posIdx, version);
        return version + 1;
    }
}
