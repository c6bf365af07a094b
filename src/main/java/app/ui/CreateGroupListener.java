/*
 * Selection listener for the create-group menu item that executes the given action on every
 * selection, with no enabled check of its own.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CreateGroupListener extends SelectionAdapter {
  final NavigationToolbar toolbar;
  private final Action2 action;

  CreateGroupListener(NavigationToolbar toolbar, Action2 action) {
    this.toolbar = toolbar;
    this.action = action;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.action.execute();
  }
}
