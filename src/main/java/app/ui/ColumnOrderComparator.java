package app.ui;

import java.util.Comparator;

/**
 * A {@link Comparator} for column types, which sorts columns that were selected at the beginning of the sorted array
 */
class ColumnOrderComparator implements Comparator
{
    final HeaderMenuListener owner;
    
    ColumnOrderComparator( HeaderMenuListener owner )
    {
        this.owner = owner;
    }

    /**
     * Visible columns sort first, in their current display order. Hidden columns follow, sorted by
     * display name. For example, with visible [B, A] and hidden D, C, the result is B, A, C, D.
     */
    public int compareColumns( ItemField o1, ItemField o2 )
    {
        int index1 = owner.view.columns.indexOf( o1 );
        int index2 = owner.view.columns.indexOf( o2 );
        if(( index1 == -1 ) && ( index2 == -1 ))
        {
            String n1 = owner.view.columnSpecs.get( o1 ).getDisplayName();
            String n2 = owner.view.columnSpecs.get( o2 ).getDisplayName();
            return n1.compareTo( n2 );
        }
        if( index1 == -1 )  //put unselected items behind selected
            return 1;
        if( index2 == -1 )  //put unselected items behind selected
            return -1;
        // Both values are non-negative list indexes, so the subtraction cannot overflow.
        return index1 - index2;
    }

    public int compare( Object o1, Object o2 )
    {
        return compareColumns(( ItemField )o1, ( ItemField )o2 );
    }
}
