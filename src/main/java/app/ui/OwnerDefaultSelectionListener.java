/*
 * Handles default selection on the search box: only a default selection whose detail is the cancel
 * icon acts, any other default selection passes through untouched.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OwnerDefaultSelectionListener extends SelectionAdapter {
  final SearchBox owner;

  OwnerDefaultSelectionListener(SearchBox owner) {
    this.owner = owner;
  }

  @Override
  public void widgetDefaultSelected(SelectionEvent e) {
    // reset search box when the cancel icon is clicked
    if (e.detail == SWT.ICON_CANCEL) {
      owner.clearQuery();
    }
  }
}
