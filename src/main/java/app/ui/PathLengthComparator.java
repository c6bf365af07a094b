package app.ui;

import java.util.Comparator;

class PathLengthComparator implements Comparator
{
    /**
     * Path lengths are non-negative, so the difference cannot overflow. Lengths 5 and 3 give -2,
     * which puts the longer path first.
     */
    public int compareByPathLength( PendingPath p1, PendingPath p2 )
    {
        // A longer path is "less", so that longer paths are encountered
        // earlier in a sorted array
        return p2.path.length() - p1.path.length();
    }
  
    public int compare( Object o1, Object o2 )
    {
        return compareByPathLength( (PendingPath) o1, (PendingPath) o2 );
    }
}
