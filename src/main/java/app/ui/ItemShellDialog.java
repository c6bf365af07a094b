/*
 * Extends FileSynchronizeRemoteFolderAction so getParentShell returns the shell from the owning
 * SyncToLocalAction's context, looked up on each call.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class ItemShellDialog extends FileSynchronizeRemoteFolderAction {

  final SyncToLocalAction owner;

  ItemShellDialog(final SyncToLocalAction action) throws InterruptedException, CacheException {
    super();
    owner = action;
  }

  @Override
  public Shell getParentShell() {
    return owner.getContext().getShell();
  }
}
