package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LinkSelectionListener2 extends SelectionAdapter {
  final DetailsPane owner;

  LinkSelectionListener2(DetailsPane owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // e.text carries the clicked link's target; with no target nothing opens.
    if (e.text != null) {
      // attempt to open it in the external browser
      ExternalBrowser browser = ServiceLocator.getService(
          ExternalBrowser.class);
      // Adds an http scheme so targets given without one still open in the browser.
      String withHttpScheme = owner.withHttpScheme(e.text);
      browser.openLocation(owner.getDisplay(), withHttpScheme, false);
    }
  }
}
