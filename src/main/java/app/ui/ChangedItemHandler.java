/*
 * Visits database entries and handles only those whose key has a pending change and whose path the
 * store's filter accepts. For each one it refreshes the item if needed, then sorts it into the
 * caller's trashed and moved lists as a PendingPath. The pending map, both lists and the store are
 * shared with the caller, who reads the lists after the visit. Each handled key is removed from
 * the pending map, so a later entry with the same key is skipped.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Processes all changed items one by one
 */
class ChangedItemHandler implements EntryVisitor
{
    final SyncTask2 store;

    private final HashMap pendingChanges;
    private final ArrayList trashed;
    private final ArrayList moved;

    ChangedItemHandler( SyncTask2 store,
        HashMap pendingChanges,
        ArrayList trashed,
        ArrayList moved )
    {
        this.store = store;
        
        // The following parameters keep track of changed items
        this.pendingChanges = pendingChanges;
        this.trashed = trashed;
        this.moved = moved;
    }

    public void handleChange( String entryPath, DatabaseEntry info ) throws VisitException
    {
        try
        {
            ElementKey key = info.getKey();
            // Both tests must pass; an entry with no pending change, or one the filter rejects, is
            // left untouched.
            if (pendingChanges.containsKey ( key ) && store.filter( entryPath ))
            {
                if (store.getLogger().isTraceEnabled())
                    store.getLogger().trace( "found change " + entryPath + " key " + key );

                StampEntry change = (StampEntry) pendingChanges.remove( key );
                AbstractItemNode finalItem = (AbstractItemNode) ItemManager.getInstance().getItemRefForParent(
                    store.getRootFolder().getOwnerKey(), key );
                // The item must finish loading before its version number is compared with the
                // change stamp.
                finalItem.awaitLoaded( 60000 );

                // If the item is older than the change, reload it
                if (finalItem.getVersionNumber() < change.stamp)
                {
                    store.getLogger().trace( "item too old, refreshing" );
                    Thread.sleep( 5000 );

                    finalItem.refresh();

                    if (finalItem.getVersionNumber() < change.stamp)
                    {
                        store.getLogger().trace( "refreshed item still too old" );
                        
                    	store.addFailedPath( entryPath );

                        return;
                    }
                }

                // A trashed item queues its old entry path as trashed and is never added to the
                // moved list.
                if (finalItem.isTrashed())
                {
                    // If the item is in the trash
                    store.getLogger().trace( "item is in trash" );
                    trashed.add( new PendingPath( store, entryPath, info, finalItem ) );
                    return;
                }

                String path = store.buildPath( finalItem );
                if (store.getLogger().isTraceEnabled())
                    store.getLogger().trace( "item path is " + path );
                    
                // When buildPath gives no path, the item is treated the same way as a trashed one.
                if (path == null)
                {
                	// No path, so the item counts as trashed
                    trashed.add( new PendingPath( store, entryPath, info, finalItem ) );
                    
                    return;
                }

                // When the paths differ, the old path is trashed and info is cleared. For example,
                // entry "a/x" with built path "b/x" puts "a/x" in trashed and "b/x" in moved with
                // null info.
                if (!entryPath.equals( path ))
                {
                    // The old path counts as trashed
                    trashed.add( new PendingPath( store, entryPath, info, finalItem ) );

                    // Item was moved, update local database in any case
                    info = null;
                }

                // Report status
                store.reportStatus( path );
                // Every item that gets this far is recorded under its current path, whether it
                // moved or not.
                moved.add( new PendingPath( store, path, info, finalItem ) );
            }
        }
        catch ( app.ui.ItemException e )
        {
            // If the item was deleted:
            if (e.isDeleted())
            {
                store.getLogger().trace( "item is deleted" );
                // A deleted item has no node, so it is queued as trashed with a null item. Other
                // item errors go to rethrowError.
                trashed.add( new PendingPath( store, entryPath, info, null ) );
            }
            else
                store.rethrowError( entryPath, e );
        }
        catch ( InterruptedException e )
        {
            // The interrupt flag is restored before the visit is aborted with a VisitException.
            Thread.currentThread().interrupt();
            throw new VisitException();
        }
        catch ( app.ui.InvalidFileNameException e )
        {
            store.rethrowError( entryPath, e );
        }
    }

    /**
     * Keys must be String paths and values DatabaseEntry objects; any other types fail the cast.
     */
    public void accept( Object key, Object value ) throws VisitException
    {
        handleChange( (String) key, (DatabaseEntry) value );
    }
}
