/*
 * Keeps one overview column's settings and creates the matching SWT column only while it is
 * visible, so hiding disposes the widget and showing builds a fresh one from the stored title,
 * width and alignment. The SWT column carries this object as its data, which the table's cell,
 * erase and paint code read to learn which column they handle. Resizes are copied back into the
 * stored width, and header clicks on sortable columns replace the owner's comparator and refresh
 * the table.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableColumn;

class OverviewColumn2 implements ControlListener, SelectionListener {

    private final OverviewColumn columnId;

    private final boolean fixed;

    /**
     * Starts as the initial width and follows user resizes, so a hidden and re-shown column keeps
     * its last width.
     */
    private int size;

    private final String title;

    private final int alignment;

    private boolean visible;

    private TableColumn column;

    private final boolean sortable;

    final BackupOverviewTable owner;

	OverviewColumn2(BackupOverviewTable owner, OverviewColumn column, boolean fixed, int size, String title, int alignment, boolean visible, boolean sortable) {
		this.owner = owner;
		this.columnId = column;
        this.fixed = fixed;
        this.size = size;
        this.title = title;
        this.alignment = alignment;
        this.visible = visible;
        this.sortable = sortable;

        if (visible) {
            ensureColumn();
        }
    }

    /**
     * @return The columnId.
     */
    public OverviewColumn getColumnId() {
        return columnId;
    }

    /**
     * Instantiates and returns the SWT-specific column object.
     * 
     * @return The column.
     */
    private TableColumn ensureColumn() {

        // Stops a second widget being made when setVisible(true) is called on a column that
        // already exists.
        if (column == null) {
            // Without an index the new column is appended, so a re-shown column appears last, not
            // at its former place.
            column = new TableColumn(owner.table, SWT.NONE);
            column.setData(this);
            column.setText(title);
            column.setMoveable(true);
            column.setWidth(size);
            column.setResizable(!fixed);

            // SWT.DEFAULT keeps the platform's default alignment; the status column is the one
            // built with SWT.CENTER.
            if (alignment != SWT.DEFAULT) {
                column.setAlignment(alignment);
            }

            column.addControlListener(this);
            if (sortable) {
                column.addSelectionListener(this);
            }
        }

        return column;
    }

    /**
     * @return The visibility of the column.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the column's visibility.
     * 
     * @param visible the visible
     */
    public void setVisible(boolean visible) {
        this.visible = visible;

        if (visible) {
            ensureColumn();

        } else if (column != null) {
            // Listeners are detached before dispose so this object no longer reacts to the removed
            // widget.
            column.removeControlListener(this);
            column.removeSelectionListener(this);
            column.dispose();
            column = null;

            // clear the image of the first remaining column
            TableColumn[] cols = owner.table.getColumns();
            if (cols.length > 0) {
                cols[0].setImage(null);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.ControlListener#controlMoved(org.eclipse.swt.events.ControlEvent)
     */
    @Override
    public void controlMoved(ControlEvent e) {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.ControlListener#controlResized(org.eclipse.swt.events.ControlEvent)
     */
    @Override
    public void controlResized(ControlEvent e) {
        if (column != null) {
            size = column.getWidth();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        int direction = SWT.DOWN;
        // Clicking the current sort column while it is descending switches to ascending, and any
        // other click starts descending; e.g. a second click on Name after a first one gives
        // ascending.
        if (owner.table.getSortColumn() == column && owner.table.getSortDirection() == SWT.DOWN) {
            direction = SWT.UP;
        }

        owner.table.setSortColumn(column);
        owner.table.setSortDirection(direction);

        // SWT.DOWN maps to descending true; refresh rebuilds rows only if the newly sorted list
        // differs from the one last shown.
        owner.comparator = new ItemComparator2(columnId, direction == SWT.DOWN);
        owner.refresh();
    }
}
