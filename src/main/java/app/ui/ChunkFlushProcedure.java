/*
 * Sorts the chunks of a bucket being flushed by ChunkCache.run. A chunk that is kept goes into the
 * replacement bucket, one due for disk goes into the collected list, and any other chunk is left
 * out of both.
 */
package app.ui;

import gnu.trove.TIntObjectHashMap;
import gnu.trove.TIntObjectProcedure;

import java.util.ArrayList;

class ChunkFlushProcedure implements TIntObjectProcedure {

    final ChunkCache cache;
    private final TIntObjectHashMap target;
    private final ArrayList collected;

    ChunkFlushProcedure(ChunkCache cache, TIntObjectHashMap bucket, ArrayList array) {
        this.cache = cache;
        this.target = bucket;
        this.collected = array;
    }

    public boolean visitChunk(int key, DataChunk chunk) {
        int cid = chunk.getId();
        // A chunk whose id has data in the loaded set stays only while not full; otherwise it gets
        // status 2 and drops from memory without a disk write.
        if (cache.loaded.hasData(cid)) {
            if (cache.loaded.isNotFull(cid)) {
                this.target.put(key, chunk);
            }
            else {
                chunk.status = 2;
            }
        } else {
            // Status 1 marks a chunk already collected for disk, so it is neither collected again
            // nor kept.
            if (chunk.status != 1) {
                if (chunk.isComplete()) {
                    chunk.status = 1;
                    this.collected.add(chunk);
                } else {
                    this.target.put(key, chunk);
                }
            }
        }
        return true;
    }

    public boolean execute(int key, Object value) {
        return visitChunk(key, (DataChunk) value);
    }

}
