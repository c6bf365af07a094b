/*
 * Extends FileAddSynchronizationAction so getParentShell returns the shell from the owning
 * AddSynchronizationAction's context, looked up on each call.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class SyncShellDialog extends FileAddSynchronizationAction {

  final AddSynchronizationAction owner;

  SyncShellDialog(final AddSynchronizationAction action, final boolean flag) {
    super(flag);
    owner = action;
  }

  @Override
  public Shell getParentShell() {
    return owner.getContext().getShell();
  }
}
