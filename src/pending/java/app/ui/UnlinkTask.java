package app.ui;

class UnlinkTask implements ThrowingRunnable {
  final UnlinkAction owner;
  private final CloudBox target;

  UnlinkTask(final UnlinkAction owner, final CloudBox target) {
    this.owner = owner;
    this.target = target;
  }

  public void run() throws ErrorEvent {
    try {
      // Deletion from the root store runs first; if it fails, the unlink is never attempted.
      ConnectionManager.getRootStore().newDeleteTask(target.getObjectId()).execute();
      target.newUnlinkTask(ConnectionManager.getCurrentRoot().getObjectId()).execute();
    } catch (Cleanup e) {
      throw new ErrorEvent(e);
    } catch (AuthException2 e) {
      throw new ErrorEvent(e);
    }
  }

}
