/*
 * Extends FileAddBackupFolderAction so getParentShell returns the shell from the owning
 * AddBackupFolderAction's context.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class BrowserShellDialog extends FileAddBackupFolderAction {

  final AddBackupFolderAction owner;

  BrowserShellDialog(AddBackupFolderAction action, boolean flag) {
    super(flag);
    owner = action;
  }

  @Override
  public Shell getParentShell() {
    return owner.getContext().getShell();
  }
}
