/*
 * Runnable queued by BackupOverview.syncBackupItems; its cast holds because the caller first
 * checks the view is a ProgressListener5.
 */
package app.ui;

class OverviewRefresher implements Runnable {

  final BackupOverview owner;

  private final ControlListener2 view;

  /**
   * Creates a new OverviewRefresher object.
   */
  OverviewRefresher(BackupOverview owner, ControlListener2 view) {
    this.owner = owner;
    this.view = view;
  }

  public void run() {
    ((ProgressListener5) view).update();
  }

}
