/*
 * Task for the unlink dialog that deletes the box from the root store and then runs the box's own
 * unlink task against the current root.
 */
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
      ItemManager.getRootStore().newDeleteTask(target.getObjectId()).execute();
      // This runs only after the delete succeeds; a cache or client failure in either step becomes
      // an ErrorEvent.
      target.newUnlinkTask(ItemManager.getCurrentRoot().getObjectId()).execute();
    } catch (CacheException e) {
      throw new ErrorEvent(e);
    } catch (ClientException e) {
      throw new ErrorEvent(e);
    }
  }

}
