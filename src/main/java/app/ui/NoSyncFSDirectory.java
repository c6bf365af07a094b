/*
 * Lucene SimpleFSDirectory whose sync does nothing, so syncing never forces index files to disk.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.store.SimpleFSDirectory;

public class NoSyncFSDirectory
    extends SimpleFSDirectory
{
    public NoSyncFSDirectory(File f)
        throws IOException 
    {
        super(f);
    }
    
    @Override
    public void sync(String name) {
        // syncing to disk is skipped
    }
}
