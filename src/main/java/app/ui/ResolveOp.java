/*
 * Retryable transaction of type 184 that resolves a key pair within a chat room. A
 * KeyResolverHelper registered in addHandlers reads the key field to choose locks. performWork
 * fetches the cached contact for that pair and wraps the room state's resolution against the room
 * owner's key in an ItemList2, which getFilter returns. After the superclass commit, the sink is
 * started. Only result goes on the wire, as one optional field.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ResolveOp extends Transaction2 {

    KeyPair key;
    ItemList2 result;

    public ResolveOp(ChatRoom space, KeyPair detail) {
        super(space);
        key = detail;
        assert detail != null;
    }

    @Override
    protected boolean isRetryable() {
        return true;
    }

    @Override
    protected void addHandlers(ArrayList handlers) {
        super.addHandlers(handlers);
        handlers.add(new KeyResolverHelper(this));
    }

    @Override
    protected void performWork(ExtrasHolder extras) {
        Element2[] locks = extras.getOriginalLocks();
        ChatRoom chatRoom = (ChatRoom) locks[0];
        // The cached entry must be a LinkedContact or the cast throws; key is the pair whose inner
        // key the helper locks.
        LinkedContact contact = (LinkedContact)
                chatRoom.getStore().getCached(key);
        // result is always set once performWork completes.
        result = new ItemList2(chatRoom.getState().resolve(
                chatRoom.getOwnerKey(), contact));
    }

    @Override
    protected ItemList2 getFilter() {
        return result;
    }

    @Override
    protected synchronized void onCommit(TransactionLocks locks,
                                         TransactionBundle transition) {
        // The superclass commit finishes before the sink's onStart runs.
        super.onCommit(locks, transition);
        Services2.getSink().onStart();
    }

    @Override
    public short getType() {
        return 184;
    }

    public ResolveOp() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int count = super.readBody(buffer);

        // result is the only field this class reads; any other id goes to addChunk.
        int remaining = buffer.get();
        for (int n = 0; n < remaining; ++n) {
            int kind = Codec2.readChunkLength(buffer);
            int index = buffer.getInt();
            // size records the position right after the id and goes to skipChunkRemainder, which
            // runs for every field, read or not.
            int size = buffer.position();
            switch (index) {
                case -1420601579:
                    result = (ItemList2) CompositeSerializer.DEFAULT
                            .getProtocolSerializer().readFrom(buffer);
                    break;
                default:
                    addChunk(buffer, kind, index, count);
            }
            skipChunkRemainder(buffer, size, kind, index);
        }
        return count + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int count = super.writeBody(buffer);
        int fieldCount = 0;
        int n = writePlaceholder(buffer);
        // A null result writes a record with zero fields.
        if (result != null) {
            ++fieldCount;
            int mark = writeHeaderPlaceholder(buffer, -1420601579);
            result.toBytes(buffer);
            patchLength(buffer, mark);
        }
        writeLevels(buffer, (byte) fieldCount, n, count);
        // Both body methods return the superclass count plus one.
        return count + 1;
    }

}
