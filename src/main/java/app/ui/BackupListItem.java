package app.ui;

/**
 * @description: Element of the backup overview representing one backup root
 */
public class BackupListItem extends BackupEntry implements ResultCallback3 {

  private BackupConfig backupRoot;
  private boolean subscribed;

  public BackupListItem(BackupConfig backupRoot) {
    super(backupRoot);
    this.subscribed = false;
    this.backupRoot = backupRoot;
    // Listening on the root's history lets GENERAL events retry a target folder subscription that
    // failed here.
    backupRoot.getHistory().addListener(this);
    subscribeRoot();
  }

  /**
   * Registers to receive notification of progress changes in the backup root.
   */
  private void subscribeRoot() {
    try {
      backupRoot.getRemoteFolder().getHistory().addListener(this);
      subscribed = true;
    } catch (ItemException ignored) {
      // this state can be ignored
    }
  }

  /**
   * Queues a painting operation of the item.
   */
  public void onResult(SyncElement er, EventType event, Object message) {
    switch (event) {
      case GENERAL:
        // After the retry, control falls through so GENERAL also schedules a refresh.
        if (!subscribed) {
          if (er == backupRoot) {
            subscribeRoot();
          }
        }
        // fall through
      case TRANSFER_PROGRESS:
      case TRANSFER_STATE:
      case BACKUP_PROGRESS_CHANGED:
        scheduleDelayedRefresh();
        break;
    }
  }

  public BackupConfig getRoot() {
    return backupRoot;
  }

}
