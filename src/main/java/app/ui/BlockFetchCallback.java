/*
 * Listens for a source's answer when the source has no block range yet. Each outcome is submitted
 * as a task to the downloader's worker thread, so request state is only touched on that thread.
 */
package app.ui;

class BlockFetchCallback implements BlockFetchListener {

  final Downloader downloader;

  private final BlockRequest request;

  private final ChunkSource source;

  private final int blockIndex;

  BlockFetchCallback(Downloader downloader, BlockRequest request, ChunkSource source, int blockIndex) {
    this.downloader = downloader;
    this.request = request;
    this.source = source;
    this.blockIndex = blockIndex;
  }

  public void onRemoteError(AppException err) {
    downloader.submit(new BlockErrorRunnable(this, request, err));
  }

  public void onError(AuthException err) {
    downloader.submit(new BlockFailureRunnable(this, request, err));
  }

  /**
   * The range is handed, together with the original source, index and request, to a task that runs
   * on the worker thread.
   */
  public void handleBlob(BlockRange result) {
    downloader.submit(new DispatchTask2(this, source, result, blockIndex, request));
  }
}
