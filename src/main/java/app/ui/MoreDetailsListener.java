/*
 * Handles selections on the overview's details link, such as a click on an anchor in the status
 * text, by asking the summary view to refresh.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoreDetailsListener extends SelectionAdapter {

  final SyncOverviewPane overview;

  MoreDetailsListener(final SyncOverviewPane overviewPane) {
    super();
    overview = overviewPane;
  }

  @Override
  public void widgetSelected(final SelectionEvent e) {
    overview.summaryView.runRefresh();
  }
}
