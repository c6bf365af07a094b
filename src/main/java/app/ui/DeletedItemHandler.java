/*
 * Visits database entries and defers those whose path no longer resolves under the root folder, or
 * resolves to the other kind of item. Each deferred entry is added to the caller's pending list as
 * a path and entry pair, and the store's totals grow by one. Paths whose names the store does not
 * accept are skipped.
 */
package app.ui;

import java.util.List;

/**
 * Collects database entries whose item is missing or has changed between
 * file and folder
 */
class DeletedItemHandler implements EntryVisitor
{
    final SyncTask2 store;
    private final List pending;

    DeletedItemHandler( SyncTask2 store, List pending )
    {
        this.store = store;
        this.pending = pending;
    }

    public void handleDeleted( String cursor, DatabaseEntry value ) throws VisitException
    {
        try
        {
            // The permit is renewed once per entry before the path is resolved.
            store.renewPermit();

            Path path = new Path( cursor );

            if (store.acceptName( path ))
            {
                // Matches of the same kind are kept. For example, an entry marked as a folder that
                // resolves to a ManagedFile is deferred.
                AbstractItemNode node = store.getRootFolder().resolvePath( path );

                // Only defer if the type differs
                if (node instanceof ManagedFile && value.isFolder ())
                    defer( cursor, value );
                else if (node instanceof RemoteFolder && !value.isFolder ())
                    defer( cursor, value );
            }
        }
        catch ( NoMatchException e )
        {
            // If there's no match, defer
            if (!e.hasExtraResults())
                defer( cursor, value );
            else
                store.rethrowError( cursor, e );
        }
        catch ( app.ui.ItemException e )
        {
            // Item errors other than a missing match are passed to the store rather than deferred.
            store.rethrowError( cursor, e );
        }
        catch ( InterruptedException e )
        {
            // The interrupt flag is restored before the visit is aborted.
            Thread.currentThread().interrupt();
            throw new VisitException();
        }
        catch ( app.ui.InvalidFileNameException e )
        {
            store.rethrowError( cursor, e );
        }
    }

    /**
     * The pair is added before the totals are updated, so it stays in the list even if
     * updateTotals aborts the task and the visit ends with a VisitException.
     */
    private void defer( String cursor, DatabaseEntry value ) throws VisitException
    {
        pending.add( new ObjectPair( cursor, value ) );
        
        try
        {
            store.updateTotals( 1, 0 );
        }
        catch ( TaskAbortException exception )
        {
            throw new VisitException();
        }
    }

    public void accept( Object key, Object value ) throws VisitException
    {
        handleDeleted( (String) key, (DatabaseEntry) value );
    }

}
