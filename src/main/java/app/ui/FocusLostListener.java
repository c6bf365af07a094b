/*
 * Refreshes the group dialog each time the watched control loses focus.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostListener extends FocusAdapter {
  final CreateGroupDialog panel;

  FocusLostListener(CreateGroupDialog panel) {
    this.panel = panel;
  }

  @Override
  public void focusLost(FocusEvent e) {
    panel.refresh();
  }

}
