/*
 * Tracks one piece across 48 slots of block requests, where slots 0 to 31 are data blocks and the
 * rest are extra blocks used for decoding. Once 32 results are counted, the missing data blocks
 * are rebuilt with ShardCodec and completion is signalled by throwing PieceFinishedException.
 * setMetadata must supply the header and buckets before requestBlocks does anything. Downloader
 * drives every call and removes the piece when either exception escapes.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PieceDownload {

  private static final Logger log = LoggerFactory.getLogger(PieceDownload.class);

  private final PieceId pieceId;

  /**
   * Time of the last activity; the piece expires once the cut-off passes it.
   */
  private long lastActivity;

  /**
   * Counts results stored by loadFromCache and onBlockReceived, including empty blocks and decoded
   * ones; reaching 32 triggers decoding.
   */
  private int blockCount;

  /**
   * Set to true when a block in priority ASAP is requested
   */
  private boolean urgent;

  /**
   * Slot i holds the first request for block number i; later requests for that slot are chained to
   * it.
   */
  private final BlockRequest[] blocks;

  /**
   * Stays null until setMetadata, and requestBlocks returns early while it is null.
   */
  private PieceDescriptor codec;

  private HashBuckets specs;

  private SessionKey2 source;

  PieceDownload(PieceId pieceId) {
    log.info("Starting download of piece " + pieceId);

    this.pieceId = pieceId;
    blockCount = 0;
    urgent = false;
    lastActivity = Clock.now();
    // the first 32 slots hold the data blocks
    blocks = new BlockRequest[48];
  }

  public void loadFromCache(BlockStore cache) {
    // Only data slots are read from the cache. A hit creates a HINT request if the slot is empty
    // and completes it with fromCache set. A read error is logged and leaves the slot to be
    // downloaded.
    for (byte i = 0; i < 32; i++) {
      BlockKey blockId = new BlockKey(pieceId, i);
      try {
        Block block = cache.load(blockId);
        if (block != null) {
          if (blocks[i] == null) {
            blocks[i] = new BlockRequest(this, i, RequestPriority.HINT);
          }
          blockCount++;
          blocks[i].setResult(block, true);
        }
      } catch (IOException e) {
        log.warn("Error while trying to read " + blockId + " from cache", e);
      }
    }
    try {
      // If all 32 data blocks came from the cache, the resulting PieceFinishedException surfaces
      // as a RuntimeException.
      decodeAndFinish();
    } catch (PieceFinishedException e) {
      throw new RuntimeException(e);
    }
  }

  public void setMetadata(SessionKey2 source, HashBuckets specs) {

    codec = specs.getHeader();

    this.specs = specs;
    this.source = source;
  }

  public void addBlock(BlockRequest request) {
    // Callers request data slots only. A new request counts as activity, and urgent stays true
    // once any ASAP request arrives.
    assert request.getBlockNumber() < 32;
    lastActivity = Clock.now();
    urgent |= request.getPriority().isAsap();
    placeBlock(request);
  }

  /**
   * Puts the request into its slot or chains it to the request already there.
   */
  private void placeBlock(BlockRequest j) {

    byte blockIndex = j.getBlockNumber();
    BlockRequest existing = blocks[blockIndex];
    if (existing == null) {
      // The slot keeps its first request. chainTo raises that request's priority to the newcomer's
      // if it is higher.
      blocks[blockIndex] = j;
    } else {
      existing.chainTo(j);
    }
  }

  /**
   * Checks if enough blocks are available to finish and decode data.
   * 
   * @throws PieceFinishedException Thrown when the piece has been decoded
   */
  public void decodeAndFinish() throws PieceFinishedException {

    if (blockCount >= 32) {

      // data starts with the results of the 32 data slots, and ranks records which slot each entry
      // came from.
      Block[] data = new Block[32];
      int[] ranks = new int[32];
      for (int i = 0; i < data.length; i++) {
        data[i] = (Block) blocks[i].getResult();
        ranks[i] = i;
      }
      int shardIndex = 0;
      // Each available extra block fills the next empty data position. Example: data slots 3 and 7
      // are missing and slots 32 and 35 have results, so data[3] takes slot 32 with rank 32, and
      // data[7] takes slot 35 with rank 35. The loop stops once no position is empty.
      for (int j = data.length; j < blocks.length; j++) {
        while (shardIndex < data.length && data[shardIndex] != null) {
          shardIndex++;
        }
        if (shardIndex == data.length) {
          break;
        }
        Block block = (Block) blocks[j].getResult();
        if (block != null) {
          data[shardIndex] = block;
          ranks[shardIndex] = j;
        }
      }

      // The next loop reads the missing slots' blocks back from data, so decode has to rebuild
      // them inside this array.
      ShardCodec.decode(codec.getLayout(), data, ranks);

      for (int j = 0; j < data.length; j++) {
        if (!blocks[j].isSuccess()) {
          // Each data slot that has not succeeded gets its rebuilt block, which also counts it and
          // completes the request.
          onBlockReceived(blocks[j], data[j]);
        }
      }

      for (int j = data.length; j < blocks.length; j++) {
        if (blocks[j] != null && !blocks[j].isDone()) {
          // Open extra slots are completed with null, which BlockRequest allows for slots 32 and
          // above.
          blocks[j].setResult(null, false);
        }
      }

      log.info("Ending piece download " + pieceId);
      throw new PieceFinishedException(this);
    }
  }

  /**
   * Places new block requests if needed and enqueues them.
   * 
   * @param queue Queue that receives the block requests
   * @throws PieceFinishedException Thrown when enough blocks arrived so that the piece can
   *           be decoded
   * @throws DownloadFailedException Thrown when the piece cannot be completed any more;
   *           all requests are failed
   */
  public void requestBlocks(RequestQueue queue) throws PieceFinishedException, DownloadFailedException {

    if (codec == null) {
      return;
    }

    // pending ends as 32 minus the number of slots without a failure or exception, counting
    // succeeded ones. Example: 30 such slots give 2 slots to reserve; 35 such slots give -3, and
    // nothing is reserved.
    int pending = 32;

    byte lastAdded = 0;
    RequestPriority maxAdded = RequestPriority.HINT;
    RequestPriority maxPriority = RequestPriority.HINT;
    for (BlockRequest j : blocks) {
      if (j == null) {
        continue;
      }
      if (j.isPending()) {
        pending--;
      }
      // maxPriority is the highest own priority among failed slots, because pending slots report
      // HINT. lastAdded is the slot with the first strictly highest priority above HINT, or 0 if
      // there is none.
      RequestPriority priority = j.getEffectivePriority();
      if (priority.isHigherThan(maxPriority)) {
        maxPriority = priority;
      }
      priority = j.getPriority();
      if (priority.isHigherThan(maxAdded)) {
        maxAdded = priority;
        lastAdded = j.getBlockNumber();
      }
    }
    int missing = reserveSlots(pending, maxPriority);
    // Not enough free slots remain to reach 32 usable blocks, so the piece fails as a whole.
    if (missing > 0) {
      DownloadFailedException cause = new DownloadFailedException();
      failAll(cause);
      throw cause;
    } else {
      scheduleFrom(queue, maxPriority, lastAdded);
    }
    // Decoding runs after scheduling so that empty blocks completed in scheduleBlock count toward
    // 32.
    decodeAndFinish();
  }

  private void scheduleFrom(RequestQueue queue, RequestPriority maxPriority, byte lastAdded) {
    // Visits each of the 48 slots once, starting just below lastAdded and wrapping around.
    // Example: lastAdded 5 gives 4, 3, 2, 1, 0, 47, down to 5. This order decides the order of
    // entries within each priority list.
    for (int k = 1; k <= blocks.length; k++) {
      int i = lastAdded - k;
      if (i < 0) {
        i += blocks.length;
      }
      BlockRequest j = blocks[i];
      if (j != null) {
        assert i == j.getBlockNumber();
        j.updatePriority(maxPriority);
        if (j.needsEnqueue()) {
          scheduleBlock(queue, j);
        }
      }
    }
  }

  protected void scheduleBlock(RequestQueue queue, BlockRequest j) {
    byte i = j.getBlockNumber();
    BlockHash hash = codec.getHash(i);
    // A null-hash block is completed as empty without any network request. A null hash leaves the
    // request untouched.
    if (BlockHash.NULL_HASH.equals(hash)) {
      onBlockReceived(j, Block.EMPTY);
    } else if (hash != null) {
      BucketId counter = specs.getBucket(i);
      if (counter.equals(BucketId.NONE)) {
        // The recorded failure makes the slot non-pending, so the next requestBlocks reserves a
        // replacement.
        j.setFailure(new IOException("Block not present"));
      } else {
        BlockEntry pieceRequest = new BlockEntry(j, hash, counter, source, specs.getTag(i));
        // add also marks the request as enqueued.
        queue.add(pieceRequest);
      }
    }
  }

  /**
   * Adds up to the given number of block requests with the target priority.
   * 
   * @return The number of slots that could not be filled
   */
  private int reserveSlots(int missing, RequestPriority priority) {
    // The loop runs zero times when missing is zero or negative and returns it unchanged. It stops
    // at the first failed allocation, because allocateSlot has already scanned every candidate
    // slot.
    int maxTries = missing;
    for (int k = 0; k < maxTries; k++) {
      if (allocateSlot(priority)) {
        missing--;
      } else {
        break;
      }
    }
    return missing;
  }

  private boolean allocateSlot(RequestPriority priority) {
    // Only slots below the codec's piece count can be allocated, and the first empty one takes a
    // new request at the given priority.
    int codeDataLength = codec.getPieceCount();
    for (byte i = 0; i < codeDataLength; i++) {
      if (blocks[i] == null) {
        blocks[i] = new BlockRequest(this, i, priority);
        if (specs.getHeader().isValidIndex(i)) {
          log.info("requesting erasure block " + i);
        }
        return true;
      }
    }
    return false;
  }

  public PieceId getPieceId() {
    return pieceId;
  }

  public void onBlockReceived(BlockRequest j, Block result) {
    assert blocks[j.getBlockNumber()] == j;
    blockCount++;
    blocks[j.getBlockNumber()].setResult(result, false);
    // HINT results do not refresh activity, so a piece fed only by hint traffic can still expire.
    if (j.getPriority() != RequestPriority.HINT) {
      lastActivity = Clock.now();
    }
  }

  public void onBlockFailed(BlockRequest blockRequest, IOException cause) {
    assert blocks[blockRequest.getBlockNumber()] == blockRequest;
    // This records the failure without completing the request; requestBlocks then counts the slot
    // as non-pending.
    blockRequest.setFailure(cause);
  }

  public void failAll(DownloadFailedException cause) {
    // Every occupied slot is failed, whether its request is done or not.
    for (BlockRequest request : blocks) {
      if (request != null) {
        request.fail(cause);
      }
    }
  }

  @Override
  public String toString() {
    int enqueued = 0;
    int wantSend = 0;
    int returned = 0;
    int success = 0;
    int nullCount = 0;
    for (BlockRequest request : blocks) {
      if (request == null) {
        nullCount++;
      } else {
        if (request.isEnqueued()) {
          enqueued++;
        }
        if (request.isWanted()) {
          wantSend++;
        }
        if (request.isDone()) {
          returned++;
          if (!request.hasException()) {
            success++;
          }
        }
      }
    }
    return "Piece Download " + pieceId + ", enqueued: " + enqueued + ", want send: " + wantSend + ", returned: " + returned + ", success: " + success + ", null:"
            + nullCount;
  }

  public void persist(BlockStore cache) throws IOException {
    int count = 0;
    for (byte i = 0; i < 32; i++) {
      // Only data slots that succeeded and were not loaded from the cache are stored, with urgent
      // forwarded to the store.
      if (blocks[i] != null && blocks[i].isSuccess() && !blocks[i].isFromCache()) {
        count++;
        cache.store(new BlockKey(pieceId, i), (Block) blocks[i].getResult(), urgent);
      }
    }
    if (count > 0) {
      log.info("Persisted " + count + " blocks of piece " + pieceId);
    }
  }

  public BlockRequest getBlock(byte blockNumber) {
    // Returns null for a slot that has never been filled.
    return blocks[blockNumber];
  }

  public void expireIfStale(long thresholdAge) throws PieceFinishedException {
    // The piece is stale when its last activity lies before the threshold. Example: lastActivity
    // 30000 with threshold 40000 is stale.
    if (thresholdAge > lastActivity) {
      // keep the piece while non-hint requests are outstanding
      for (BlockRequest request : blocks) {
        if (request != null && request.getPriority() != RequestPriority.HINT && !request.isDone()) {
          return;
        }
      }
      // release remaining
      IOException cause = new IOException("not needed any more");
      for (BlockRequest request : blocks) {
        if (request != null && !request.isDone()) {
          request.fail(cause);
        }
      }
      // The throw passes through poll, so processQueue removes and persists the piece.
      throw new PieceFinishedException(this);
    }
  }
}
