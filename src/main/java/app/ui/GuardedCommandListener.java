/*
 * Runs the Action2 on selection only if the command reports itself enabled at that moment, so a
 * widget left enabled cannot run a disabled command.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GuardedCommandListener extends SelectionAdapter {
  final NavigationToolbar owner;
  private final Action2 command;

  GuardedCommandListener(NavigationToolbar owner, Action2 command) {
    super();
    this.owner = owner;
    this.command = command;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (command.isEnabled()) {
      command.execute();
    }
  }
}
