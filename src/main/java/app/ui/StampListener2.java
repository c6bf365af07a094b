/*
 * Keeps the last index stamp reported, which is -1 until the first callback, and logs errors
 * through the store.
 */
package app.ui;

/**
 * Listener for an index stamp
 */
class StampListener2 implements IndexListener
{
    private int                 stamp;

    final SyncTask2 store;

    StampListener2( SyncTask2 store )
    {
        this.store = store;
        this.stamp = -1;
    }

    public void onRemoteError( SerializableException exception )
    {
        this.store.logException( exception );
    }

    public void onError( ChainedIOException exception )
    {
        this.store.getLogger().debug( "", exception );
    }

    /**
     * notifyAll wakes any thread waiting on this listener after the new stamp is stored.
     */
    public synchronized void onIndex( int stamp )
    {
        this.stamp = stamp;
        notifyAll();
    }

    public int getStamp()
    {
        return this.stamp;
    }
}
