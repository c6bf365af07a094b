package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenBrowserListener extends SelectionAdapter {

  final CreateGroupDialog panel;

  OpenBrowserListener(CreateGroupDialog panel) {
    this.panel = panel;
  }

  /**
   * Opens the business URL through the Browser2 service on the event's display.
   */
  @Override
  public void widgetSelected(SelectionEvent e) {
    ((Browser2) FacadeApplication.getService(Browser2.class)).open(e.display,
        AppUrls.businessUrl());
  }
}
