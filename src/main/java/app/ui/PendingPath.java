package app.ui;

/**
 * Helper class
 */
class PendingPath
{
    /**
     * In the moved list, path is the item's current path; in the trashed list, it is the old entry
     * path.
     */
    public final String path;
    public final DatabaseEntry info;
    public final AbstractItemNode item;
    
    final SyncTask2 store;

    // The item can be null if it was deleted; info can be null if the
    // item was moved
    public PendingPath( SyncTask2 store,
        String path,
        DatabaseEntry info,
        AbstractItemNode item )
    {
        this.store = store;
        
        this.path = path;
        this.info = info;
        this.item = item;
    }
}
