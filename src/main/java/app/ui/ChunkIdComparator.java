/*
 * Orders chunks by ascending id, so flushToDisk writes them to the disk store in key order.
 */
package app.ui;

import java.util.Comparator;

class ChunkIdComparator implements Comparator {

    public int compareIds(DataChunk chunk1, DataChunk chunk2) {
	    return chunk1.getId() - chunk2.getId();
	}

    public int compare(Object o1, Object o2) {
        return compareIds((DataChunk) o1, (DataChunk) o2);
    }

}
