/*
 * A task that fails a block request with the AuthException it received.
 */
package app.ui;

class BlockFailureRunnable implements Runnable {
  final BlockFetchCallback callback;
  private final BlockRequest request;
  private final AuthException err;

  BlockFailureRunnable(BlockFetchCallback callback, BlockRequest request, AuthException err) {
    this.callback = callback;
    this.request = request;
    this.err = err;
  }

  public void run() {
    // This compiles only because AuthException is an IOException; fail also notifies the chain.
    request.fail(err);
  }
}
