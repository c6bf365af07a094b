/*
 * Receives the transport's answer for one sent block request and forwards it to the downloader,
 * which turns it into a task on its worker thread.
 */
package app.ui;

class BlockResponseCallback implements BlockCallback {

  final Downloader downloader;

  private final BlockRequest request;

  public BlockResponseCallback(Downloader downloader, BlockRequest request) {
    this.downloader = downloader;
    this.request = request;
  }

  @Override
  public void onError(AuthException err) {
    // blockFailed logs the failure and submits a BlockFailedRunnable, which also releases the
    // request's active slot.
    downloader.blockFailed(request, err);
  }

  @Override
  public void receive(Block block) {
    downloader.completeBlock(request, block);
  }

  @Override
  public void onRemoteError(AppException err) {
    // The three known remote errors take the failure path as AuthExceptions. Any other
    // AppException is thrown unchecked on the calling thread.
    if (err instanceof BlockMissing) {
      onError(new AuthException(err));
    } else if (err instanceof BlockError) {
      onError(new AuthException(err));
    } else if (err instanceof BlockCorruption) {
      onError(new AuthException(err));
    } else {
      throw new RuntimeException(err);
    }
  }
}
