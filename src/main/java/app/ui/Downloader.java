/*
 * Owns the pieces in progress and a RequestQueue, and changes them only on its worker thread
 * through submitted Runnables. A block request goes from newBlockRequest through dispatchBlock and
 * attachBlock into a PieceDownload, which enqueues entries. After every task, processQueue sends
 * queued entries through the transport. Answers return as completeBlock or blockFailed tasks.
 */
package app.ui;

import java.io.IOException;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs block downloads on its worker thread; public methods submit tasks to it.
 */
public class Downloader extends Worker {

  private static final Logger log = LoggerFactory.getLogger(Downloader.class);

  private final BlockStore cache;

  private final BlockDriver transport;

  /**
   * Maps a PieceId to its PieceDownload while the piece is in progress; removePiece drops the
   * entry.
   */
  private final HashMap pendingPieces;

  /**
   * Shared with BlockFailedRunnable, which releases an active slot when a sent request fails.
   */
  final RequestQueue requestQueue;

  public Downloader(BlockStore cache, BlockDriver network) {
    super("Downloader");
    this.cache = cache;
    this.transport = network;

    requestQueue = new RequestQueue();
    pendingPieces = new HashMap<>();
  }

  @Override
  protected void processItem(Object item) {
    Runnable task = (Runnable) item;
    runTask(task);
  }

  /**
   * Draining after every task sends the entries that the task enqueued, or that a slot it freed
   * now allows.
   */
  protected void runTask(Runnable task) {
    task.run();
    processQueue();
  }

  private void processQueue() {
    long now = Clock.now();
    // Pieces idle since before now minus 10000 expire when polled. Example: with now at 50000, a
    // piece last active before 40000 that has only HINT requests open is released.
    long cutOff1 = now - 10000L;
    BlockEntry request;
    while (true) {
      try {
        // The loop ends when poll returns null, either because the active limit for the next
        // priority is reached or because the lists hold no wanted entry.
        while ((request = requestQueue.poll(cutOff1)) != null) {
          assert !request.owner.isDone();
          assert request.owner.getPiece().getBlock(request.owner.getBlockNumber()) == request.owner;

          // Replies come back through this callback as completeBlock or blockFailed tasks.
          BlockResponseCallback messageHandler = new BlockResponseCallback(this, request.owner);
          transport.dispatchRequest(messageHandler, request.bucketId, request.counter, request.blockHash,
                  request.pieceDownloadPermission);
        }
        break;
      } catch (PieceFinishedException e) {
        log.info("Discarding inactive piece download " + e.getPiece());
        removePiece(e.getPiece());
      }
    }
  }

  public PieceDownload startPiece(ChunkCallback source, PieceId pieceId) {
    PieceDownload piece = new PieceDownload(pieceId);
    // A fully cached piece makes loadFromCache throw a RuntimeException. The piece is returned
    // before its metadata arrives, so requestBlocks does nothing until the answer is handled
    // through PieceStartCallback.
    piece.loadFromCache(cache);
    ResultListener4 callback = new PieceStartCallback(this, piece);
    source.handle(callback, pieceId);
    return piece;
  }

  public BlockRequest newBlockRequest(ChunkSource source, int blockIndex, RequestPriority priority) {
    // The future is returned at once; routing happens later on the worker thread.
    BlockRequest result = new BlockRequest(priority);
    Runnable task = new BlockRequestRunnable(this, source, blockIndex, result);
    submit(task);
    return result;
  }

  public void completeBlock(BlockRequest request, Block block) {
    Runnable task = new ProcessTask2(this, request, block);
    submit(task);
  }

  public void blockFailed(BlockRequest blockRequest, IOException cause) {
    log.info("request failed for block " + blockRequest.getBlockNumber() + ": " + cause.getMessage());

    Runnable task = new BlockFailedRunnable(this, blockRequest, cause);
    submit(task);
  }

  final void removePiece(PieceDownload download) {
    try {
      // Only the worker thread may change pendingPieces.
      assert Thread.currentThread() == thread;

      PieceDownload remove = (PieceDownload) pendingPieces.remove(download.getPieceId());
      assert remove == download : remove + ", " + download;

      // Persisting writes only blocks that were downloaded rather than loaded from the cache; a
      // store error becomes a RuntimeException.
      download.persist(cache);

    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  void dispatchBlock(ChunkSource source, int blockIndex, BlockRequest blockRequest) {
    // A piece holds 32 blocks. Example: blockIndex 70 gives piece 2 and, when a range is known,
    // block number 6.
    int pieceIndex = blockIndex / 32;

    BlockRange pieceSources = source.getInfo();

    // Without a range, the source is asked first, and BlockFetchCallback resumes the request
    // through a task.
    if (pieceSources == null) {
      BlockFetchCallback callbackHandler = new BlockFetchCallback(this, blockRequest, source, blockIndex);
      source.requestBlock(callbackHandler, pieceIndex);
    } else {
      byte i = (byte) (blockIndex % 32);
      PieceId pieceId = pieceSources.getPieceId(pieceIndex);
      attachBlock(source, i, blockRequest, pieceId);
    }
  }

  private void attachBlock(ChunkCallback source, byte blockNumber, BlockRequest j, PieceId pieceId) {
    BlockKey blockId = new BlockKey(pieceId, blockNumber);
    PieceDownload pieceDownload = (PieceDownload) pendingPieces.get(pieceId);
    // With no piece in progress, a cache hit completes the request with fromCache set and starts
    // no piece. A cache read error fails the request.
    if (pieceDownload == null) {
      try {
        Block block = cache.load(blockId);
        if (block != null) {
          j.setResult(block, true);
          return;
        }
        pieceDownload = startPiece(source, pieceId);
        pendingPieces.put(pieceId, pieceDownload);
      } catch (IOException e) {
        j.fail(e);
        return;
      }
    }

    try {
      // assign must come first because placeBlock picks the slot from the block number.
      j.assign(pieceDownload, blockNumber);
      pieceDownload.addBlock(j);
      pieceDownload.requestBlocks(requestQueue);
    } catch (DownloadFailedException | PieceFinishedException e) {
      // Either outcome ends the piece; in the DownloadFailedException case, requestBlocks has
      // already failed every request.
      removePiece(pieceDownload);
    }
  }
}
