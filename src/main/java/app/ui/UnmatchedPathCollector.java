/*
 * Visitor that adds to the caller's list the path of each entry without a key.
 */
package app.ui;

import java.util.ArrayList;

class UnmatchedPathCollector implements EntryVisitor
{
    final SyncTask2 store;
    private final ArrayList paths;

    UnmatchedPathCollector( SyncTask2 store, ArrayList paths )
    {
        this.store = store;
        this.paths = paths;
    }

    /**
     * Entries that have a key are ignored; paths are added in visit order.
     */
    public void collectIfUnmatched( String path, DatabaseEntry info )
    {
        if (info.getKey() == null)
            paths.add( path );
    }
    
    public void accept( Object key, Object value )
    {
        collectIfUnmatched( (String) key, (DatabaseEntry) value );
    }
}
