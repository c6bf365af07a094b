package app.ui;

/**
 * Wraps the owner's refresh as a Runnable so it can run later.
 */
class DelegatingRunnable implements Runnable {
  final DetailsPane owner;

  DelegatingRunnable(DetailsPane owner) {
    this.owner = owner;
  }

  public void run() {
    owner.refresh();
  }
}
