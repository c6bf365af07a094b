/*
 * Clears the overview's pending flag before refreshing, so events that arrive meanwhile schedule
 * another refresh.
 */
package app.ui;

class RefreshOverviewTask implements Runnable {

  final SyncOverviewPane overview;

  RefreshOverviewTask(final SyncOverviewPane overviewPane) {
    overview = overviewPane;
  }

  @Override
  public void run() {
    overview.refreshPending.set(false);
    overview.refreshStatus();
  }
}
