package app.ui;

import java.io.IOException;

/**
 * Template for inserting an item under a name in a folder. Subclasses decide how a name conflict
 * is handled and whether another pass is needed. The target field holds the name actually used,
 * which can differ from the requested one after a RENAME.
 */
public abstract class ItemInserter
{
    /** Name we're going to use to insert */
    protected Name            target;

    /**
     * Inserts the item when no conflicting item exists
     * 
     * @param self
     *            Folder to insert to
     * @param name
     *            Name of the inserted item
     * @return True if the insertion should be attempted again
     */
    protected abstract boolean insertWithoutConflict(
        Folder2 self, Name name )
            throws IOException, ItemException, CacheException, InterruptedException;

    /**
     * Inserts the item on top of a conflicting item
     * 
     * @param self
     *            Folder to insert to
     * @param existing
     *            The node of the existing item
     * @return True if the insertion should be attempted again
     */
    protected abstract boolean replaceExisting(
        Folder2 self,
        Name name, ItemNode existing )
            throws IOException, NameExistsException, ItemException, CacheException, ExceededMaxFileSizeException, TaskAbortException, CacheFullException2, InterruptedException;

    /**
     * Inserts the item on top of a conflicting item
     * 
     * @param self
     *            Folder to insert to
     * @param key
     *            Key of the conflicting item
     * @return True if the insertion should be attempted again
     */
    protected abstract boolean replaceExistingKey(
        Folder2 self,
        Name name, ElementKey key )
            throws IOException,
                NameExistsException, ItemException, CacheException, InterruptedException;

    /**
     * Decide how to handle the given generic conflict
     * 
     * @param name
     *            Name of the inserted item
     * @param existing
     *            The node of the conflicting item
     * @return How the conflict is to be handled
     */
    protected abstract ConflictMode resolveConflict(
        Name name,
        ItemNode existing );

    /**
     * Decide how to handle the given generic conflict
     * 
     * @param name
     *            Name of the inserted item
     * @param key
     *            Key of the conflicting item
     * @return How the conflict is to be handled
     */
    protected abstract ConflictMode resolveConflictKey(
        Name name,
        ElementKey key );

    /**
     * Inserts the item in the target folder.
     * 
     * @param self
     *            Folder to insert to
     * @throws IOException
     *             Network error
     * @throws InterruptedException
     *             Interrupted
     * @throws ItemException
     *             Another distinct error
     */
    public void insert(
        Folder2 self, Name target )
            throws IOException,
                InterruptedException,
                NameExistsException,
                ItemException,
                TaskAbortException,
                CacheException, ExceededMaxFileSizeException, CacheFullException2
    {
        // Save the target
        this.target = target;

        // Each pass looks the name up again, so a retry sees the folder as it is now. A RENAME
        // keeps looping until nextCopy yields a name that is not taken.
        while (true)
        {
            // Set to true to attempt the insertion again
            boolean overwrite = false;

            // These are reset on every pass, so state from an earlier name never leaks into the
            // next lookup.
            ItemNode existing = null;
            ElementKey key = null;
            boolean found_key = false;

            // A deleted item raises an ItemException with isDeleted and counts as absent; any
            // other ItemException propagates. An ItemConflictException leaves existing null, and
            // the key lookup below handles it.
            try
            {
                // Retrieve the old entry
                existing = self.getChild( this.target ).getItemNode();
                
                // Remember the key
                key = existing.getKey();

                found_key = true;
            }
            catch (ItemException e)
            {
                // This error is expected if the item does not exist
                if (!e.isDeleted())
                    throw e;
            }
            catch (ItemConflictException e)
            {
            }

            // This is the fallback when no readable node was found; a non-null key still counts as
            // a conflict.
            if (!found_key)
            {
                // If the item cannot be read, try to get its key
                key = self.getAbstractNode().findKey( this.target );
                if (key != null)
                    found_key = true;
            }

            if (found_key)
            {
                ConflictMode mode;
                
                // The node-based callbacks are used when the node could be read; otherwise only
                // the key is available.
                if (null != existing)
                    mode = resolveConflict( this.target, existing );
                else
                    mode = resolveConflictKey( this.target, key );
                
                // This is checked only with assertions enabled. With assertions off, a null mode
                // matches no branch, so overwrite stays false and the loop ends without inserting.
                assert( null != mode );

                if (mode == ConflictMode.REPLACE)
                {
                    // Overwrite the file
                    if (null != existing)
                        overwrite = replaceExisting( self, this.target, existing );
                    else
                        overwrite = replaceExistingKey( self, this.target, key );
                }
                else if (mode == ConflictMode.RENAME)
                {
                    // Rename the file
                    this.target = this.target.nextCopy();

                    // Retry under the new name, which goes through the full conflict check again.
                    overwrite = true;
                }
                else if (mode == ConflictMode.FAIL)
                {
                    // Abort the insertion
                    throw new NameExistsException( key );
                }
                else if (mode == ConflictMode.SKIP)
                {
                    // FileImporter catches this per child entry, so skipping one item does not
                    // stop its siblings.
                    throw new TaskAbortException( "User chose to skip insertion." );
                }
            }
            else
            {
                // If this returns true, the lookup starts again from scratch.
                overwrite = insertWithoutConflict( self, this.target );
            }
            
            // Retry while "overwrite" is true
            if (!overwrite)
                break;
        }
    }
}
