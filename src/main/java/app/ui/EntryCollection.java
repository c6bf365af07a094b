/*
 * Read view of a folder's flags, state, subfolder streams and file tasks.
 */
package app.ui;

public interface EntryCollection
{
    boolean isReadOnly();
    
    byte getFlags();
    
    boolean isRoot();
    
    boolean isEmpty();

    ReadStream[] getSubfolders();
    
    FragmentTask[] getFiles();
}
