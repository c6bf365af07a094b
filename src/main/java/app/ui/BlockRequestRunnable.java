/*
 * A task that hands a request made by Downloader.newBlockRequest to dispatchBlock on the
 * downloader's worker thread, where the piece state is kept.
 */
package app.ui;

class BlockRequestRunnable implements Runnable {

  final Downloader downloader;

  private final ChunkSource source;

  private final int blockIndex;

  private final BlockRequest blockRequest;

  BlockRequestRunnable(Downloader downloader, ChunkSource source, int blockIndex, BlockRequest blockRequest) {
    this.downloader = downloader;
    this.source = source;
    this.blockIndex = blockIndex;
    this.blockRequest = blockRequest;
  }

  public void run() {
    downloader.dispatchBlock(source, blockIndex, blockRequest);
  }
}
