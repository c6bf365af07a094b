/*
 * A callback given the data column index after a header click has resorted a sortable table.
 */
package app.ui;

public interface SortListener {

    public abstract void onColumnSorted(int column);

}
