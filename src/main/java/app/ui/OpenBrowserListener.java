package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenBrowserListener extends SelectionAdapter {

  final CreateGroupDialog panel;

  OpenBrowserListener(CreateGroupDialog panel) {
    this.panel = panel;
  }

  /**
   * Opens the business URL through the ExternalBrowser service on the event's display.
   */
  @Override
  public void widgetSelected(SelectionEvent e) {
    ServiceLocator.getService(ExternalBrowser.class).openPath(e.display,
        AppUrls.businessUrl());
  }
}
