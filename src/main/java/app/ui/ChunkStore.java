package app.ui;

import gnu.trove.TIntProcedure;

import java.io.File;

public class ChunkStore extends FragmentDatabase {

    /**
     * Creates a chunk store.
     * 
     * @param breaker The fault breaker used for this cache.
     * @param basePath The base path.
     * @param prefix The prefix used for this cache.
     */
    public ChunkStore(ErrorHandler breaker, File basePath, String prefix,
            Codec serializer) {
        // 100L << 20 is 104857600 bytes, or 100 MiB.
        super(new ChunkWeigher(new Sizer()), breaker, basePath, prefix, new Sizer(), serializer, 100L << 20,
                false, false);
    }

    public void forEachChunk(TIntProcedure procedure) throws StoreException {
        try {
            index.forEachKey(procedure);
        } catch(CacheMissException e) {
            throw new StoreException(e);
        }
    }

}
