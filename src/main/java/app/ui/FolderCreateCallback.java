/*
 * Completion handler for creating a remote folder: the new folder's key is set on the entry before
 * it is stored, so the stored entry serializes as a keyed folder, and the path is then reported
 * done.
 */
package app.ui;

class FolderCreateCallback implements Callback3 {
    final SyncTask syncTask;
    private final FolderEntry2 folderEntry;
    private final String currentPath;

    FolderCreateCallback(SyncTask task, FolderEntry2 folderEntry,String currentPath) {
           this.syncTask = task;
        this.folderEntry = folderEntry;
        this.currentPath = currentPath;
    }

    public void onSuccess(Transaction2 transaction) {
        try {
            folderEntry.setKey(((CreateFolderAction)transaction).getResultFolder());
            syncTask.getContext().put(currentPath,folderEntry);
            syncTask.reportDone(currentPath);
        }  catch (StoreException e) {
            syncTask.handleUploadError(currentPath,e);
        }
    }

    public void onError(Transaction2 transaction, CacheException error) {
        // A duplicate is handled as success, reading the result folder from the same transaction.
        if (error instanceof DuplicateException) {
            onSuccess(transaction);
        } else {
            syncTask.handleUploadError(currentPath,error);
        }
    }
}
