/*
 * Transaction that replaces an item's tags with a given SearchTerm array, locking the item under
 * its owner key. An optional event sink is exposed through a public getEventSink, and that sink is
 * the only field this level writes and reads; permissions is not written.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SetPermissionsOperation extends Transaction2 {

    private BaseMessage eventSink;

    private SearchTerm[] permissions;

    public SetPermissionsOperation(ItemNode item, SearchTerm[] permissions) {
        // Uses the owner-key and item-key super constructor rather than passing the item itself.
        super(item.getOwnerKey(), item.key());
        this.permissions = permissions;
    }

    @Override
    public BaseMessage getEventSink() {
        return this.eventSink;
    }

    @Override
    protected void performWork(ExtrasHolder holder) {
        Element2[] locks = holder.getOriginalLocks();
        ItemNode item = (ItemNode) locks[0];
        item.setTags(this.permissions);
    }

    @Override
    public short getType() {
        return 109;
    }

    public SetPermissionsOperation() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = Codec2.readChunkLength(buffer);
            int wrappedId = buffer.getInt();
            int startPos = buffer.position();
            switch(wrappedId) {
                case -1420601579:
                    // The sink is decoded by the default protocol serializer and cast to
                    // BaseMessage; a message of another type would fail with ClassCastException.
                    this.eventSink = (BaseMessage) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
                    break;
                default:
                    addChunk(buffer, length, wrappedId, version);
                    break;
            }
            skipChunkRemainder(buffer, startPos, length, wrappedId);
        }
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        byte fieldCount = 0;
        int posIdx = writePlaceholder(buffer);
        if (this.eventSink != null) {
            fieldCount++;
            int headerPos = writeHeaderPlaceholder(buffer, -1420601579);
            this.eventSink.toBytes(buffer);
            patchLength(buffer, headerPos);
        }
        writeLevels(buffer, fieldCount, posIdx, version);
        return version + 1;
    }
}
