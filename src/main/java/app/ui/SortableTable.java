/*
 * Wraps a checkable SWT table that shows two lists of Selectable models: group rows first, then
 * other items, each sorted with one shared RowComparator. Column 0 is an empty check column,
 * column 1 shows the model's image, and columns from 2 onward show labels, so data column n is
 * table column n+2. A check click toggles the model, applies the superset rule among groups and
 * refreshes every item from its model. A header click resorts both lists and rebuilds the items.
 * Column widths are recomputed on each resize, and disposing the table disposes the models and the
 * palette.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class SortableTable implements ControlListener, DisposeListener, SelectionListener {

    /**
     * Obtained from ColorPalette.getInstance and disposed along with the table in widgetDisposed.
     */
    private final ColorPalette colorManager;
    private final Table table;
    private final int[] widths;
    /**
     * Must hold only SelectableGroup objects; the code casts its elements to SelectableGroup
     * throughout.
     */
    private final List rows;
    private final List otherItems;
    private final RowComparator comparator;


    public SortableTable(Composite parent, String[] columnTitles, int[] widths) {
        this.widths = widths;

        rows = new ArrayList();
        otherItems = new ArrayList();
        // Adds an empty title in front for the check column, so there is one more column than the
        // caller's titles.
        String[] titles = ArrayUtils.insertItemAt(columnTitles, 0, "", new String[columnTitles.length + 1]); //$NON-NLS$

        // Starts by sorting on data column 0 in ascending order.
        comparator = new RowComparator(0, true);
        table = WidgetFactory.createTable(parent,
                SWT.FULL_SELECTION | SWT.CHECK | SWT.HIDE_SELECTION | SWT.BORDER | SWT.MULTI);
        table.addControlListener(this);
        table.setLinesVisible(false);

        table.addSelectionListener(this);
        table.addDisposeListener(this);

        for (int i = 0; i < titles.length; i++) {
            TableColumn tc = new TableColumn(table, SWT.NONE);
            tc.setText(titles[i]);
        }

        colorManager = ColorPalette.getInstance(table.getDisplay());
        resizeColumns();
    }


    public void setLayoutData(Object obj) {
        table.setLayoutData(obj);
    }

    /**
     * Toggles the model of a row whose check box was clicked and refreshes the table.
     */
    public void widgetSelected(SelectionEvent e) {
        // Only check-box clicks change state; plain row selection is ignored.
        if (e.detail == SWT.CHECK) {
            TableItem item = ((TableItem) e.item);
            if (item.getData() instanceof SelectableGroup) {
                SelectableGroup selectable = (SelectableGroup) item.getData();
                selectable.toggle();


                //  deselect other groups if supersets selected
                for (Iterator it = rows.iterator(); it.hasNext();) {
                    SelectableGroup group = (SelectableGroup) it.next();

                    // If the clicked group is a superset, every other checked group is unchecked.
                    // Otherwise only other checked superset groups are unchecked. This runs
                    // whichever way the click toggled the clicked group.
                    if (selectable.isSuperSet() && !group.equals(selectable) && group.isChecked()) {
                        group.toggle();

                    } else if (!selectable.isSuperSet() && !group.equals(selectable) && group.isSuperSet() && group.isChecked()) {
                        group.toggle();
                    }
                }


            } else if (item.getData() instanceof Selectable) {
                ((Selectable) item.getData()).toggle();
            }

            // Rereads every item from its model, so the other groups unchecked above show the
            // change.
            refresh();
        }
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // do nothing
    }

    public Table getTable() {
        return table;
    }

    public void controlMoved(ControlEvent e) {
        // do nothing
    }

    public void controlResized(ControlEvent e) {
        resizeColumns();
    }

    /**
     * Subtracts the fixed widths from the available width and splits what remains equally among
     * the -1 columns. Example (not version 1): a 400-pixel table with widths {24, 18, -1, 80}
     * leaves 400 - 20 - 122 = 258 for the single automatic column. With null widths nothing is
     * resized.
     */
    private void resizeColumns() {
        if (widths != null) {


            int width = ServiceLocator.getService(PlatformInfo.class).getVersion() == 1 ?
                    table.getClientArea().width - 27 :
                    table.getSize().x - 20;

            int automaticColumns = 0;

            TableColumn[] tc = table.getColumns();

            // Columns beyond the widths array keep their current width.
            for (int i = 0; i < tc.length && i < widths.length; i++) {
                if (widths[i] >= 0) {
                    width -= widths[i];
                    tc[i].setWidth(widths[i]);
                } else {
                    automaticColumns++;
                }
            }
            if (automaticColumns > 0) {
                // Integer division drops any remainder.
                int columnWidth = width / automaticColumns;
                for (int i = 0; i < tc.length && i < widths.length; i++) {
                    if (widths[i] < 0) {
                        tc[i].setWidth(columnWidth);
                    }
                }
            }

        }
    }

    /**
     * Copies both lists, so later changes to the caller's lists do not affect the table. The items
     * are then rebuilt in sorted order.
     */
    public void setData(List selectables, List others) {
        rows.clear();
        rows.addAll(selectables);

        otherItems.clear();
        otherItems.addAll(others);


        sortRows();
        rebuildItems();
    }

    private void rebuildItems() {
        // Groups are added before other items, so the others always appear below the groups
        // whatever the sort.
        table.removeAll();

        for (Iterator it = rows.iterator(); it.hasNext();) {
            SelectableGroup candidate = (SelectableGroup) it.next();
            addItem(candidate);
        }

        for (Iterator it = otherItems.iterator(); it.hasNext();) {
            Selectable candidate = (Selectable) it.next();
            addItem(candidate);
        }
    }

    private void sortRows() {
        //  sort by first column

        comparator.setColumn(0);

        Collections.sort(rows, comparator);
        Collections.sort(otherItems, comparator);
        table.setSortDirection(comparator.isAscending() ? SWT.UP : SWT.DOWN);
    }

    private void addItem(Selectable candidate) {

        final TableItem item = new TableItem(table, SWT.NONE);
        // The image goes in column 1, and label j goes in table column j+2.
        item.setImage(1, candidate.getImage());
        for (int i = 2; i < table.getColumnCount(); i++) {
            item.setText(i, candidate.getLabel(i - 2));
        }
        item.setData(candidate);
        item.setChecked(candidate.isChecked());
        // A null foreground restores the default color; disabled models are shown in dark gray.
        item.setForeground(candidate.isEnabled() ? null : colorManager.getDarkGray());
    }

    /**
     * Updates the existing items in place without reordering them; every item's data must be a
     * Selectable.
     */
    public void refresh() {
        TableItem[] items = table.getItems();
        for (int i = 0; i < items.length; i++) {
            TableItem item = items[i];
            Selectable candidate = (Selectable) item.getData();
            item.setImage(1, candidate.getImage());
            for (int j = 2; j < table.getColumnCount(); j++) {
                item.setText(j, candidate.getLabel(j - 2));
            }

            item.setForeground(candidate.isEnabled() ? null : colorManager.getDarkGray());
            item.setChecked(candidate.isChecked());
        }
    }

    public void addSortListener(SortListener sortListener) {

        table.setHeaderVisible(true);

        // Marks the current sort column in the header, offset by 2 for the check and image
        // columns.
        table.setSortColumn(table.getColumn(comparator.getColumn() + 2));
        for (int i = 2; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumn(i);
            // Each listener carries the data index (i - 2), which sortByColumn turns back into a
            // table column.
            column.addSelectionListener(new SortColumnListener(this, i - 2, sortListener));
        }
    }

    /**
     * Sorts by the given data column, toggling the direction if it is already the sort column.
     * @param column
     */
    final void sortByColumn(int column) {

        // Clicking the current column flips the direction; a new column keeps the current
        // direction.
        if (comparator.getColumn() == column) {
            comparator.setAscending(!comparator.isAscending());
        } else {
            comparator.setColumn(column);
        }

        table.setSortColumn(table.getColumn(column + 2));
        table.setSortDirection(comparator.isAscending() ? SWT.UP : SWT.DOWN);


        Collections.sort(rows, comparator);
        Collections.sort(otherItems, comparator);

        // Rebuilding rereads each model's checked state, so checks survive the resort.
        rebuildItems();
    }

    /**
     * Validates each item's model in display order; it is called before the dialog's page
     * validation.
     */
    public void commit() {
        TableItem[] items = table.getItems();
        for (int i = 0; i < items.length; i++) {
            Selectable candidate = (Selectable) items[i].getData();
            candidate.validate();
        }
    }

    public void widgetDisposed(DisposeEvent e) {
        // Disposes every model and the shared palette when the SWT table goes away.
        disposeItems();
        colorManager.dispose();
    }

    private void disposeItems() {

        for (Iterator it = rows.iterator(); it.hasNext();) {
            SelectableGroup group = (SelectableGroup) it.next();

            group.dispose();
        }

        for (Iterator it = otherItems.iterator(); it.hasNext();) {
            Selectable row = (Selectable) it.next();
            row.dispose();
        }
    }
}
