/*
 * Writes each complete chunk of a bucket to the cache's disk store when ChunkCache.close runs
 * without commit. Incomplete chunks are skipped.
 */
package app.ui;

import gnu.trove.TIntObjectProcedure;

class ChunkSaveProcedure implements TIntObjectProcedure {

    final ChunkCache cache;

    ChunkSaveProcedure(ChunkCache chunkCache) {
        this.cache = chunkCache;
    }

    public boolean saveChunk(int key, DataChunk chunk) {
        try {
          Undeclared.mayThrow(CacheMissException.class);
          Undeclared.mayThrow(CacheKeyException.class);
          Undeclared.mayThrow(CacheException.class);
            if (chunk.isComplete()) {
                cache.diskStore.put(key, chunk);
            }
        } catch (CacheException e) {
            // Returning false stops the forEachEntry walk, so once a put fails no later chunk of
            // the same bucket is saved.
            return false;
        } catch (CacheKeyException e) {
            return false;
        } catch (CacheMissException e) {
            return false;
        }
        return true;
    }

    public boolean execute(int key, Object value) {
        return saveChunk(key, (DataChunk) value);
    }
}
