/*
 * On each tree selection, moves the overview's event subscriptions from the old model to the newly
 * selected one. It unsubscribes the previous target and its remote folder, stores the new
 * selection, and updates the summary view and status text. It then subscribes to the new target
 * and, for a SyncFolder, to that folder's remote folder.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OverviewSelectionListener extends SelectionAdapter {

  final SyncOverviewPane overview;

  OverviewSelectionListener(final SyncOverviewPane overviewPane) {
    super();
    overview = overviewPane;
  }

  @Override
  public void widgetSelected(final SelectionEvent e) {
    if (overview.selectedTarget != null) {
      overview.selectedTarget.getListeners().removeListener(overview);
    }
    if (overview.selectedDetails != null) {
      overview.selectedDetails.getListeners().removeListener(overview);
      overview.selectedDetails = null;
    }
    // Stored before refreshStatus and before subscribing, so the status text reads the new
    // selection and onResult accepts its events.
    overview.selectedTarget = overview.syncList.getSelectedElement();
    overview.summaryView.onModelChanged(overview.selectedTarget);
    overview.refreshStatus();
    if (overview.selectedTarget != null) {
      overview.selectedTarget.getListeners().addListener(overview);
      if (overview.selectedTarget instanceof SyncFolder) try {
        overview.selectedDetails = ((SyncFolder) overview.selectedTarget).getRemoteFolder();
        overview.selectedDetails.getListeners().addListener(overview);
      } catch (final ItemException ex) {
        /* no remote folder to listen to */
      }
    }
  }

  @Override
  public void widgetDefaultSelected(final SelectionEvent e) {
    // nothing to do
  }
}
