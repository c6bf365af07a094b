package app.ui;

import gnu.trove.TIntObjectHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A chunk cache.
 * 
 * Contains persisted chunk data for a LineStore. The loading mechanism is as follows: when a chunk is requested, 
 * this transparently loads the entire chunk from disk. A chunk must then be evicted from memory, or it gets flushed to disk 
 * and the disk-reading method getChunk has to create a chunk. 
 */
public class ChunkCache implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(ChunkCache.class);

	private static final long minCacheBytes = Flags.debugMode ? 2097152L : 7340032L;
    private static final long maxCacheBytes = Flags.flagSeven ? 16777216L : 67108864L;
	
	/**
	 * A seventh of the maximum heap, clamped between the two bounds. A 700 MiB heap gives 100 MiB,
	 * which is clamped to 64 MiB, or 16 MiB with flagSeven set.
	 */
	private static final long memoryLimit = Math.max(minCacheBytes, Math.min(maxCacheBytes, Runtime.getRuntime().maxMemory() / 7));
	private static final long bucketBytes = Flags.debugMode ? 2097152L : 4194304L;
	/**
	 * 4194304 / 16384 = 256 chunks per bucket, or 128 in debug mode.
	 */
	private static final int bucketCapacity = (int) (bucketBytes / 16384L);
	private static final Comparator idComparator = new ChunkIdComparator(); 

	/** Which packets are actually loaded from the cache */
	final TwoBitSet loaded;

	/** Persisted chunks stored on disk. Provides access to retrive and persist chunks */
	final ChunkStore diskStore;

	/** In memory chunk buckets. */
	private final TIntObjectHashMap[] buckets;

	/** Whether this chunk cache is currently flushing the bucket. */
	private volatile boolean flushing;

	/** Points to the current chunk bucket */
	private int current;

    private int lastFoundBucket;

    /**
	 * A Lock to synchronize on for flushing the buckets. 
	 */
	private final Object lock = new Object();
    private int putCount = 0;

	/**
	 * Creates a new cache of size cacheSize. This sets up both the in memory and the on disk caches 
	 * 
	 * @param dataDir The root directory for all caches on disk. 
	 * @param prefix A prefix for the storage of this cache.
	 * @param cacheSize The size for the on disk cache.
	 * @param packets The number of packets.
	 * @param blocks The number of blocks. 
	 */
	public ChunkCache(File dataDir, String prefix, long cacheSize, int packets, int blocks) throws StoreException {
		loaded = new TwoBitSet(packets, blocks);
		
		// Disk mode. 64 MiB / 4 MiB gives 16 buckets plus one spare, so 17. In the other branch
		// there is a single bucket, and addChunk never schedules a flush for a single bucket.
		if(cacheSize >= memoryLimit) {
		    int diskBucketCount = (int) (Math.min(cacheSize, memoryLimit) / bucketBytes);
		    // + 1 for spare bucket
			buckets = new TIntObjectHashMap[diskBucketCount + 1];
			for (int i = 0; i < buckets.length; i++) {
				buckets[i] = new TIntObjectHashMap(bucketCapacity);
			}
			log.info("Created chunk cache for {} of size {}. Hard drive cache enabled. Using {} chunk buckets.", prefix, cacheSize, buckets.length);
		} else {
			log.info("Created chunk cache for {} of size {}. Keeping all chunks in memory.", prefix, cacheSize);
			buckets = new TIntObjectHashMap[]{new TIntObjectHashMap((int) (cacheSize / 16384L))};
		}

        lastFoundBucket = 0;
		this.current = 0;
		this.flushing = false;

		// no writing through when flushing
        diskStore = new ChunkStore(new DataErrorHandler(), dataDir, prefix + "Z", new ChunkSerializer());
        // Writes are buffered instead of passing straight to disk.
        diskStore.setWriteThrough(false);
        try {
            // A store whose journal is not intact is emptied before any chunk is read from it.
            if (!diskStore.isIntact()) {
                diskStore.clear();
            }
            if (diskStore.getSize() > 0) {
                log.info("Found " + Formatter.formatSize(diskStore.getSize()) + " reusable data in chunk cache");
            }
        } catch (CacheException e) {
            try {
                diskStore.close();
            } catch (Exception closeError) {
                log.warn("Could not close chunk store for " + prefix, closeError);
            }
            throw new StoreException(e);
        }
	}

	/**
	 * Flushes every bucket except the current one that is over capacity. flushing is cleared in
	 * finally, so addChunk can schedule the next flush even after a failure.
	 */
	public void run() {
        synchronized (lock) {
            flushing = true;

            try {
                for (int i = 0; i < buckets.length; i++) {
                    if (i != current && buckets[i].size() > bucketCapacity) {
                        final int j = i;
                        final TIntObjectHashMap bucket = buckets[j];

                        // Chunks the procedure keeps go into a new map, which replaces the bucket
                        // only after the disk write succeeds. On a plain CacheException the old
                        // bucket stays in place.
                        final TIntObjectHashMap flushedBucket = new TIntObjectHashMap(bucket.size());
                        final ArrayList flushList = new ArrayList();
                        bucket.forEachEntry(new ChunkFlushProcedure(this, flushedBucket, flushList));

                        try {
                            flushToDisk(flushList);
                            buckets[j] = flushedBucket;
                        } catch (CacheKeyException e) {
                            throw new StoreException2(e);
                        } catch (CacheMissException e) {
                            throw new StoreException2(e);
                        } catch (CacheException e) {
                            log.error("Could not write chunk bucket " + j + " to disk store " + diskStore, e);
                        }
                    }
                }
            } finally {
                flushing = false;
            }
        }
	}
	
	private void flushToDisk(ArrayList flushList) throws CacheKeyException, CacheMissException, CacheException {
	    DataChunk[] chunks = (DataChunk[]) flushList.toArray(new DataChunk[flushList.size()]);
	    // Chunks are written in ascending id order.
	    Arrays.sort(chunks, idComparator);
	    for (DataChunk chunk : chunks) {
	        diskStore.put(chunk.getId(), chunk);
        }
    }

    /**
	 * Returns the disk size of this cache.
	 * 
	 * @return The disk store size of this cache.
	 */
	public long getSize() throws CacheException {
		return this.diskStore.getSize();
	}

	/**
	 * Adds a new DataChunk into the cache.
	 * 
	 * @param chunk The chunk to be added.
	 */
	public synchronized void addChunk(DataChunk chunk) {
        TIntObjectHashMap bucket = this.buckets[this.current];
        bucket.put(chunk.getId(), chunk);

        // FLUSH LOGIC
        if (bucket.size() > bucketCapacity && !this.flushing) { // only flush if
            // above capacity and no concurrent flush is running
            if (this.buckets.length > 1) {
                // Flush asynchronously
                this.flushing = true;
                this.current = (this.current + 1) % this.buckets.length;
                OverdueWatcher.INSTANCE.schedule(0, 5000, this);
            }
        }
        putCount++;
    }

    /**
	 * Looks up a chunk in the in-memory buckets.
	 * 
	 * @param chunkId The id of the requested chunk.
	 * @return The cached chunk, or null if no bucket holds it.
	 */
	private synchronized DataChunk findCached(int chunkId) {
		// the search starts one bucket before the last hit
		int b = (lastFoundBucket + buckets.length - 1) % buckets.length;
        int end = b + buckets.length;
        for (int i = b; i < end; i++) {
		    int currentBucket = i % buckets.length;
            DataChunk result = (DataChunk) buckets[currentBucket].get(chunkId);
			if (result != null) {
			    lastFoundBucket = currentBucket;
			    return result;
			}
		}
		return null;
	}

	/**
	 * Retrieves a specified chunk from cache.
	 * 
	 * @param lineId The lineId of the requested chunk.
	 * @param chunkId The chunkId of the requested chunk.
	 * @return The requested chunk.
	 * @throws CacheException if there was any problem obtaining the requested chunk from disk.
	 */
	@SneakyThrows
	public DataChunk getChunk(int lineId, int chunkId) {
		try {
		    int key = DataChunk.makeId(lineId, chunkId);
		    DataChunk result = findCached(key);

			if (result != null) {
				return result;
			} else {
				// A disk hit gets its id set and goes into the current bucket, which may trigger a
				// flush.
				result = (DataChunk) this.diskStore.get(key);
				if (result != null) {
				    result.setId(key);
					addChunk(result); // put result into cache
				} else {
                    // On a miss the store is flushed, then the CacheException escapes unchecked
                    // through SneakyThrows.
                    this.diskStore.flush();
                    log.error("Error reading " + lineId + ", " + chunkId + " from cache " + this.diskStore);
					throw new CacheException("Error reading " + lineId + "-"
                        + chunkId + " from cache " + this.diskStore);
                }
			}
			return result;
		} catch (CacheMissException e) {
			throw new StoreException(e);
		} catch (CacheKeyException e) {
			throw new StoreException(e);
		}
	}

	/**
	 * Shuts down this cache.
	 * 
	 * @param commit If true the disk store is only flushed, otherwise complete chunks are written and the store is released
	 */
    @SneakyThrows
    public void close(boolean commit) {
        if (commit) {
            try {
                this.diskStore.flush();
            } catch (CacheMissException e) {
                // ignored
            }
        }
        else {
            try {
                // Waits for a running flush by polling every 100 ms, then saves complete chunks
                // from every bucket. The store is released even if saving throws.
                while (this.flushing) {
                    Thread.sleep(100);
                }
                ChunkSaveProcedure procedure = new ChunkSaveProcedure(this);
                for (TIntObjectHashMap bucket : buckets) {
                    bucket.forEachEntry(procedure);
                }
            } finally {
                this.diskStore.close();
            }
        }
    }

	public void bind(BlockPacketCounter completeTracker, LineSegment[] lines) throws StoreException {
		diskStore.forEachChunk(new ChunkEvictProcedure(this, completeTracker, lines));
	}
	
	public void setLoaded(int packetIndex) {
		loaded.set(packetIndex);
	}
	
	public boolean isLoaded(int packetIndex) {
	    return loaded.isSet(packetIndex);
	}
}
