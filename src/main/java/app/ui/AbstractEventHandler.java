/*
 * Supplies empty insert and completion callbacks and a default priority of zero, so subclasses
 * override only the events they need.
 */
package app.ui;

public abstract class AbstractEventHandler implements NodeVisitor2
{
    public void onInsert( Folder2 parent ) throws ItemException
    {
    }
    
    public void onDone()
    {
    }

    public int priority()
    {
        return 0;
    }
}
