package app.ui;

import java.io.IOException;

class BlockErrorRunnable implements Runnable {

  final BlockFetchCallback callback;

  private final BlockRequest j;

  private final AppException err;

  BlockErrorRunnable(BlockFetchCallback callback, BlockRequest j, AppException err) {
    this.callback = callback;
    this.j = j;
    this.err = err;
  }

  public void run() {
    // Wrapped because fail accepts only an IOException.
    j.fail((IOException) new IOException().initCause(err));
  }
}
