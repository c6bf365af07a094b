/*
 * Switches to the details view when the details radio item becomes selected; the getSelection
 * check ignores the event SWT also sends to a radio item as it is deselected.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DetailsSelectionListener extends SelectionAdapter {
  final NavigationToolbar toolbar;
  private final MainFacade facade;

  DetailsSelectionListener(NavigationToolbar toolbar, MainFacade facade) {
    this.toolbar = toolbar;
    this.facade = facade;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (this.toolbar.detailsItem.getSelection()) {
      this.facade.getActionLibrary().getViewDetailsAction(null).execute();
    }
  }
}
