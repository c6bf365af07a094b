/*
 * Runs the given Action2 on every selection of the widget, without first asking the command
 * whether it is enabled.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CommandListener extends SelectionAdapter {
  final NavigationToolbar owner;
  private final Action2 command;

  CommandListener(NavigationToolbar owner, Action2 command) {
    super();
    this.owner = owner;
    this.command = command;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    command.execute();
  }
}
