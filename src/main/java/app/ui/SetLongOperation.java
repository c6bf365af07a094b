/*
 * Transaction that binds one item to its parent, passing the storage, this transaction's own
 * reference and the timestamp given at construction. Only the superclass body and an empty field
 * list are written; timestamp is not.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SetLongOperation extends Transaction2 {

    /**
     * Passed to bindParent as it is; no range check is made here.
     */
    private long timestamp;

    public SetLongOperation(ItemNode item, long timestamp) {
        super(item);
        this.timestamp = timestamp;
    }

    @Override
    protected void performWork(ExtrasHolder holder) {
        ((ItemNode) holder.getOriginalLocks()[0]).bindParent(getStorage(), getSelf(), this.timestamp);
    }

    @Override
    public short getType() {
        return 111;
    }

    public SetLongOperation() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = Codec2.readChunkLength(buffer);
            int wrappedId = buffer.getInt();
            int startPos = buffer.position();
            addChunk(buffer, length, wrappedId, version);
            skipChunkRemainder(buffer, startPos, length, wrappedId);
        }
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        byte fieldCount = 0;
        int posIdx = writePlaceholder(buffer);
        writeLevels(buffer, fieldCount, posIdx, version);
        return version + 1;
    }
}
