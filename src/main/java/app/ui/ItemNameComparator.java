/*
 * Orders item nodes with folders before non-folders, then by name using the default
 * space-sensitive collator. Nodes whose name cannot be read sort after every named node.
 */
package app.ui;

import java.util.Comparator;

public final class ItemNameComparator implements Comparator
{
    private final Comparator comparator;
    
    public ItemNameComparator()
    {
        comparator = SpaceSensitiveCollator.getDefaultComparator();
    }

    public int compareItems( AbstractItemNode n1, AbstractItemNode n2 )
    {
        if (n1 instanceof Folder2 && !(n2 instanceof Folder2))
            return -1;
        if (!(n1 instanceof Folder2) && n2 instanceof Folder2)
            return 1;

        Name name1 = null;
        try
        {
            name1 = n1.getNameObject();
        }
        catch ( ItemException exception )
        {
        }

        Name name2 = null;
        try
        {
            name2 = n2.getNameObject();
        }
        catch ( ItemException exception )
        {
        }

        // A name that fails to load stays null and sorts last. Two null names compare equal; for
        // example, (null, "a") gives 1 and ("a", null) gives -1.
        if (name1 == null)
            return name2 == null ? 0 : 1;
        else if (name2 == null)
            return -1;
        else
            return comparator.compare( name1.getName(), name2.getName() );
    }
    
    /**
     * Both arguments must be AbstractItemNode instances; anything else fails the cast.
     */
    public int compare( Object o1, Object o2 )
    {
        return compareItems( (AbstractItemNode) o1, (AbstractItemNode) o2 );
    }
}
