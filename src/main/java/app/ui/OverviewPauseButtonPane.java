/*
 * Pause-button pane for the sync overview. It calls the overview's beforeAction before cancel
 * handling and beforeExecute before execution, and it forwards link clicks to the overview.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class OverviewPauseButtonPane extends PauseBackupButtonPane {

  final SyncOverviewPane overview;

  OverviewPauseButtonPane(final SyncOverviewPane overviewPane, final Composite parent, final FooterPane buttonListener) {
    super(parent, buttonListener);
    overview = overviewPane;
  }

  @Override
  public void onCancel() throws ErrorEvent {
    overview.beforeAction();
    super.onCancel();
  }

  @Override
  public void execute() throws InterruptedException, TaskAbortException, ErrorEvent {
    overview.beforeExecute();
    super.execute();
  }

  @Override
  protected void onLinkClicked(final String link) {
    overview.onLinkClicked(link);
  }
}
