/*
 * Completion handler for a remote trash transaction: on success it removes the path's stored entry
 * and lets dropIfMissing report it, while any failure, including a store error there, goes to
 * handleUploadError.
 */
package app.ui;

class DeleteCallback implements Callback3 {
    final SyncTask syncTask;
    private final String currentPath;

    DeleteCallback(SyncTask task, String currentPath) {
        this.syncTask = task;
        this.currentPath = currentPath;
    }

    public void onError(Transaction2 transaction, CacheException error) {
        syncTask.handleUploadError(currentPath,error);
    }

    public void onSuccess(Transaction2 transaction) {
        try {
            syncTask.getContext().remove(currentPath);
            syncTask.dropIfMissing(currentPath);
        }  catch (StoreException e) {
            syncTask.handleUploadError(currentPath,e);
        }
    }
}
