/*
 * Fixed-capacity table of block payloads keyed by block id, filled in slot order.
 */
package app.ui;

public class WriteBuffer {

    int pos;
    int[]    blockIds;
    byte[][] data;

    public WriteBuffer(int size) {
        blockIds  = new int[size];
        data = new byte[size][];
        pos = 0;
    }

    /**
     * Scans all slots, including ones past pos kept after a clear, returning the first non-null
     * match.
     */
    public byte[] findBlock(int blockId) {
        for (int i=0; i < blockIds.length; i++) {
            if ((blockIds[i] == blockId) && (data[i] != null))
                return data[i];
        }
        return null;
    }

    public void add(int blockId, byte[] payload, boolean doClear) {
        // A full table either restarts at slot 0 or throws StoreException2.
        if (isFull()) {
            if (doClear)
                clear();
            else
                throw new StoreException2();
        }
        blockIds[pos]     = blockId;
        data[pos] = payload;
        pos ++;
    }

    public boolean isFull() {
        return pos == blockIds.length;
    }

    public void clear() {
        pos = 0;
    }

}
