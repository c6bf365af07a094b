/*
 * Completion handler for a file upload: on success it takes the new revision and key from the add
 * or replace transaction, stores the entry under its path, updates progress and reports the path's
 * state from the remote item; failures go to handleUploadError.
 */
package app.ui;

class UploadCallback implements Callback3 {
    final SyncTask syncTask;
    /**
     * Set from the conflict flag in SyncTask.uploadToFolder: true when a conflict copy was
     * uploaded under a new name.
     */
    private final boolean newEntry;
    private final FileEntry2 entry;
    private final FileElement accessInfo;
    private final String currentPath;
    private final long oldSize;
    private final RemoteFolder parentFolder;

    UploadCallback(SyncTask task, boolean newEntry,FileEntry2 entry,FileElement accessInfo,String currentPath, long oldSize,RemoteFolder parentFolder) {
           this.syncTask = task;
        this.newEntry = newEntry;
        this.entry = entry;
        this.accessInfo = accessInfo;
        this.currentPath = currentPath;
        this.oldSize = oldSize;
        this.parentFolder = parentFolder;
    }

    public void onSuccess(Transaction2 transaction) {
           try {
               // Computed before the version is overwritten below, so a first upload of an
               // unversioned entry still counts as new.
               final boolean isNew = newEntry || entry.getVersion() == -1;
               int version;
               ElementKey key;
               if (transaction instanceof AddFileTransaction)
               {
                   version = ((AddFileTransaction) transaction).getRevisionNumber();
                   key = ((AddFileTransaction) transaction).getCreatedId();
               } else
               {
                   version = ((ReplaceFileTransaction) transaction).getVersion();
                   key = accessInfo.getKey();
               }
               // For a conflict copy the entry keeps the key and version it already had.
               if (!newEntry)
               {
                  entry.setVersion(version);
                  entry.setKey(key);
               }
               
               if (entry.getKey() == null) {
                   syncTask.getLogger().error("found database entry without key: "+currentPath);
                   if (accessInfo != null)
                        entry.setKey(accessInfo.getKey());
               }
               syncTask.getContext().put(currentPath,entry);
                // A conflict copy adds its whole size as new progress; otherwise progress moves
                // from oldSize to the new size.
                syncTask.updateProgress(newEntry ? 0 : oldSize, entry.getSize(), isNew);
                ItemManager im = ItemManager.getInstance();
                SyncElement item = im.getItemRefForParent(parentFolder.getOwnerKey(),key);
                syncTask.onFileChanged(currentPath,(AbstractItemNode) item);
           } catch (StoreException e) {
               syncTask.handleUploadError(currentPath,e);
           } catch (TaskAbortException e) {
               // ignore
           }
    }

    public void onError(Transaction2 transaction, CacheException error) {
        syncTask.handleUploadError(currentPath,error);
    }
}
