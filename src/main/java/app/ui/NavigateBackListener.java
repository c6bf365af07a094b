/*
 * Back button listener that asks the toolbar's navigation facade to go back on each selection.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NavigateBackListener extends SelectionAdapter {
  final NavigationToolbar toolbar;

  NavigateBackListener(NavigationToolbar toolbar) {
    this.toolbar = toolbar;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.toolbar.navigator.goBack();
  }
}
