/*
 * Transaction that writes paired key and ApiItem entries into one item's metadata. Each entry is
 * stamped with the time reported by a TimestampTracker built for that item. The tracker is added
 * as a handler, so it takes part in the transaction before performWork reads its time and item
 * ids. No fields are written at this class level.
 */
package app.ui;

import com.lanladex.api.ApiItem;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SetKeysOperation extends Transaction2 {

    private String[] keys;

    private ApiItem[] apiItems;

    /**
     * Built from the item's key in the constructor. It supplies entry timestamps and the item ids
     * passed to prune.
     */
    private TimestampTracker timeSource;

    /**
     * For reading through readBody.
     */
    public SetKeysOperation() {
    }

    /**
     * keys[i] is stored on item with apiItems[i].
     */
    public SetKeysOperation(ItemNode item, String[] keys, ApiItem[] apiItems) {
        super(item);
        this.keys = keys;
        this.apiItems = apiItems;
        this.timeSource = new TimestampTracker(item.key());
    }

    @Override
    protected void addHandlers(ArrayList handlers) {
        super.addHandlers(handlers);
        handlers.add(this.timeSource);
    }

    @Override
    protected void performWork(ExtrasHolder holder) {
        Element2[] locks = holder.getOriginalLocks();
        ItemNode item = (ItemNode) locks[0];
        // keys drives the loop, so apiItems needs at least keys.length entries or an
        // ArrayIndexOutOfBoundsException is thrown. The time is read from the tracker again for
        // each pair.
        for (int i = 0; i < this.keys.length; i++) {
            item.addItemMeta(this.keys[i], this.apiItems[i], this.timeSource.getCurrentTime());
        }
        // After all entries are written, entries no kept version (the tracker's history ids) reaches are pruned.
        item.getItemMeta().prune(this.timeSource.getItemIds());
    }

    @Override
    public short getType() {
        return 220;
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
