/*
 * Runs on the UI thread after a folder is created: refreshes the group tree, selects the new
 * folder under the current source, then restores the selection.
 */
package app.ui;

class FolderRefreshTask implements Runnable {

  final CreateFolderCallback2 owner;
  private final RemoteFolder entity;

  FolderRefreshTask(CreateFolderCallback2 callback, RemoteFolder storage) {
    this.owner = callback;
    this.entity = storage;
  }

  public void run() {
    owner.owner.panel.owner.selectedGroup.refreshTree();

    owner.owner.panel.owner.getContext().select(owner.owner.panel.owner.getContext().getSelectedSource(), entity);
    owner.owner.panel.owner.restoreSelection();
  }
}
