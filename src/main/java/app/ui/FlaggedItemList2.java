/*
 * A block of ScoredItem entries followed by one global-flag byte. Reading and writing must use the
 * same order: the base block first, then the byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FlaggedItemList2 extends EntryBlock {
    private boolean global;

    public FlaggedItemList2(ScoredItem[] items, boolean sorted, long region, boolean global, boolean completed) {
        super(items, region, sorted, completed);
        this.global = true;
        this.global = global;
    }

    public FlaggedItemList2(ByteBuffer buf) {
        super(buf);
        this.global = true;
        // Only a byte value of 1 reads as true, and any other value reads as false.
        this.global = buf.get() == 1;
    }

    @Override // app.ui.EntryBlock
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        buf.put(this.global ? (byte) 1 : 0);
    }

    /**
     * Writes a single 4-byte zero int.
     */
    public static void writeEmptyHeader(ByteBuffer buf) {
        buf.putInt(0);
    }

    public static FlaggedItemList2 read(ByteBuffer buf) {
        return new FlaggedItemList2(buf);
    }

    public ScoredItem[] readTypedItems(int count, ByteBuffer buf) {
        ScoredItem[] items = new ScoredItem[count];
        for (int i = 0; i < count; i++) {
            items[i] = ScoredItem.read(buf);
        }
        return items;
    }

    @Override // app.ui.EntryBlock
    public KeyedEntry[] readEntries(int entries, ByteBuffer buf) {
        // The hook the base block calls to decode its entries, so every entry is read as a
        // ScoredItem.
        return readTypedItems(entries, buf);
    }
}
