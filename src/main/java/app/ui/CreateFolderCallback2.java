/*
 * Background job that creates a child of the selected group's node, named by the folder action,
 * then hands a refresh-and-select step for the new folder to the control's UI thread.
 */
package app.ui;

class CreateFolderCallback2 implements ProgressJob {

  final CreateFolderListener owner;
  private final CreateFolderAction3 folder;

  CreateFolderCallback2(CreateFolderListener owner, CreateFolderAction3 action) {
    this.owner = owner;
    this.folder = action;
  }

  public void execute(TaskMonitor monitor) throws NameExistsException, ItemException, CacheException {
    // The selected node must be a Folder2, or the cast throws.
    RemoteFolder newFolder = ((Folder2) owner.panel.owner.selectedGroup.getNode()).createChild(folder.getNewFolderResult(),
        0L, 0L, null);

    ServiceLocator.runAsyncIfAlive(owner.panel.owner.getControl(), new FolderRefreshTask(this,
        newFolder));
  }

  /**
   * Every exception is reported as recoverable.
   */
  public boolean isRecoverable(Exception e) {
    return true;
  }
}
