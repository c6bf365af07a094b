/*
 * Replays each chunk key found in the chunk disk store into in-memory tracking while
 * ChunkCache.bind runs. The key's chunk number is counted on the block tracker and marked received
 * on the line segment picked by the key's packet offset. Returning true keeps the walk going over
 * every key.
 */
package app.ui;

import gnu.trove.TIntProcedure;

class ChunkEvictProcedure implements TIntProcedure {
    final ChunkCache cache;
    private final BlockPacketCounter tracker;
    private final LineSegment[] segments;

    ChunkEvictProcedure(ChunkCache chunkCache, BlockPacketCounter completeTracker,
            LineSegment[] lineSegments) {
        this.cache = chunkCache;
        this.tracker = completeTracker;
        this.segments = lineSegments;
    }

    public boolean execute(int key) {
        int blockNumber = DataChunk.getChunkOf(key);
        tracker.countBlock(blockNumber);
        segments[DataChunk.getPacketOffset(key)].markReceived(blockNumber);
        return true;
    }

}
