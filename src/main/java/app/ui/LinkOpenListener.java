package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for opening links in the header.
 */
class LinkOpenListener extends SelectionAdapter {
  /**
   * Clicked header links open externally using the event's display and href; the panel reference
   * itself is not used.
   */
  final HeaderPanel owner;

  /**
   * Constructor.
   *
   * @param panel The header panel
   */
  LinkOpenListener(HeaderPanel panel) {
    this.owner = panel;
  }

  /**
   * Opens the clicked link.
   * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
   */
  @Override
  public void widgetSelected(SelectionEvent event) {
    ServiceLocator.getService(ExternalBrowser.class).openLocation(event.display, event.text, false);
  }
}
