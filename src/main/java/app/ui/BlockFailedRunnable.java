/*
 * Runs on the downloader thread after a sent block request fails. It frees the request's active
 * slot, records the failure on its piece and lets the piece request replacement blocks; a piece
 * that can no longer complete is removed.
 */
package app.ui;

import java.io.IOException;

class BlockFailedRunnable implements Runnable {

  final Downloader downloader;

  private final BlockRequest blockRequest;

  private final IOException cause;

  BlockFailedRunnable(Downloader downloader, BlockRequest blockRequest, IOException cause) {
    this.downloader = downloader;
    this.blockRequest = blockRequest;
    this.cause = cause;
  }

  public void run() {
    // The slot was counted as active when RequestQueue.poll sent the request, so it is released
    // even when the request is already done.
    downloader.requestQueue.release();

    if (!blockRequest.isDone()) {
      PieceDownload pieceDownload = blockRequest.getPiece();
      try {
        pieceDownload.onBlockFailed(blockRequest, cause);
        // The recorded failure makes the slot non-pending, so requestBlocks may reserve a
        // replacement slot.
        pieceDownload.requestBlocks(downloader.requestQueue);
      } catch (PieceFinishedException e) {
        throw new RuntimeException(e);
      } catch (DownloadFailedException unrecoverable) {
        // requestBlocks has already failed every request of the piece; removePiece drops it and
        // persists its downloaded blocks.
        downloader.removePiece(pieceDownload);
      }
    }
  }
}
