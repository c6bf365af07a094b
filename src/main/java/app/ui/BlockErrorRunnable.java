/*
 * A task that fails a block request after a remote AppException.
 */
package app.ui;

import java.io.IOException;

class BlockErrorRunnable implements Runnable {

  final BlockFetchCallback callback;

  private final BlockRequest request;

  private final AppException err;

  BlockErrorRunnable(BlockFetchCallback callback, BlockRequest request, AppException err) {
    this.callback = callback;
    this.request = request;
    this.err = err;
  }

  public void run() {
    // fail takes an IOException, so the AppException becomes the cause of a new IOException that
    // has no message.
    request.fail((IOException) new IOException().initCause(err));
  }
}
