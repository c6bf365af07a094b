package app.ui;

class BlockFailureRunnable implements Runnable {
  final BlockFetchCallback callback;
  private final BlockRequest j;
  private final AuthException err;

  BlockFailureRunnable(BlockFetchCallback callback, BlockRequest j, AuthException err) {
    this.callback = callback;
    this.j = j;
    this.err = err;
  }

  public void run() {
    // AuthException is passed straight to fail, so it must be an IOException.
    j.fail(err);
  }
}
