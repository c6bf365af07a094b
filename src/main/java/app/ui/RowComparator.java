/*
 * Orders table rows first by kind, always ascending, and then within one kind by the
 * case-insensitive label in the current column, reversed when descending. The column and direction
 * can be changed so one instance can be reused for each resort.
 */
package app.ui;

import java.util.Comparator;

public class RowComparator implements Comparator {

    private int column;
    private boolean ascending;


    public RowComparator(int column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public int compareRows(Selectable r1, Selectable r2) {
        if (r1.getKind() == r2.getKind()) {
            String t1 = r1.getLabel(column);
            String t2 = r2.getLabel(column);

            // Both labels must be non-null, because compareToIgnoreCase is called on one and given
            // the other.
            return isAscending() ? t1.compareToIgnoreCase(t2) : t2.compareToIgnoreCase(t1);
        } else {
            // The sort direction does not apply here, so rows of different kinds keep their
            // relative order whichever way the column sorts.
            return r1.getKind() - r2.getKind();
        }
    }

    public int compare(Object o1, Object o2) {
        return compareRows((Selectable) o1, (Selectable) o2);
    }

}
