/*
 * Keeps the stamp and items from the latest group callback. The stamp is -1 until the first
 * callback arrives, and errors are only logged through the store.
 */
package app.ui;

/**
 * Receives a folder's stamp and its items
 */
class StampAndItemsListener implements GroupListener
{
    private int                 stamp;

    private StampEntry[]          items;

    final SyncTask2 store;

    StampAndItemsListener( SyncTask2 store )
    {
        this.store = store;
        this.stamp = -1;
    }
    
    public void onRemoteError( SerializableException exception )
    {
        store.logException( exception );
    }

    public void onError( ChainedIOException exception )
    {
        store.getLogger().debug( "", exception );
    }

    /**
     * The folder key is not stored. notifyAll wakes any threads waiting on this listener once both
     * values are set.
     */
    public synchronized void onGroup( ElementKey folderKey,
        int stamp,
        StampEntry[] items )
    {
        this.stamp = stamp;
        this.items = items;
        notifyAll();
    }

    public int getStamp()
    {
        return stamp;
    }
    
    public StampEntry[] getItems()
    {
        return items;
    }
}
