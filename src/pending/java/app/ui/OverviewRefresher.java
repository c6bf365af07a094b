package app.ui;

class OverviewRefresher implements Runnable {

  final BackupOverview owner;

  private final Refreshable view;

  /**
   * Creates a new OverviewRefresher object.
   */
  OverviewRefresher(BackupOverview owner, Refreshable view) {
    this.owner = owner;
    this.view = view;
  }

  /**
   * The cast holds because syncBackupItems creates this only for ProgressListener5 views.
   */
  public void run() {
    ((ProgressListener5) view).update();
  }

}
