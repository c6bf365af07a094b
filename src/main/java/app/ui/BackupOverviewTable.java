package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A table showing an overview of the backup entries with their status, folder, size and progress.
 */
public class BackupOverviewTable implements DisposeListener {

    /** The logger. */
    static final Logger log = LoggerFactory.getLogger(BackupOverviewTable.class);

    Table table;
    ColorPalette colors;

    private ImageHandle[] icons;
    
    private final EntryProvider syncContext;

    private final List<BackupEntry> lastRows;

    final ContextMenuBuilder contextMenu;

    private final List<OverviewColumn2> columns = new ArrayList<>();

    ItemComparator2 comparator;
    
    int progressColumnWidth;

    /**
     * Constructor.
     * 
     * @param composite The {@link Composite} to create the table in.
     * @param colors The active {@link ColorPalette}.
     * @param syncContext The global object repository for synchronization items.
     * @param fillDefaults Passed on to the context menu's actions.
     */
    public BackupOverviewTable(Composite composite, ColorPalette colors, 
    		EntryProvider syncContext, boolean fillDefaults) {	
        // The second argument is the descending flag, so rows start sorted by name with descending
        // set. No header sort indicator is shown until a column header is clicked.
        this.comparator = new ItemComparator2(OverviewColumn.NAME, true);
      
        this.colors = colors;
	    this.syncContext = syncContext;
        lastRows = new ArrayList<>();

        // prepare the icons
        loadIcons();

        // Must run before the context menu is built, because that needs the table's shell.
        buildTable(composite);

        contextMenu = new ContextMenuBuilder(table.getShell(), syncContext.getBrowserFacade());
        contextMenu.fillActions(fillDefaults);
    }

    /**
     * Builds the table and its columns.
     * 
     * @param composite The {@link Composite} to create the table in.
     */
    private void buildTable(Composite composite) {
        table = WidgetFactory.createTable(composite, 
        	SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);

        // Frees the icons from loadIcons() together with the table.
        table.addDisposeListener(this);
        table.setHeaderVisible(true);
        table.setToolTipText(null);

        // Used only to measure header texts while the columns are created. Disposed once the last
        // column is added.
        GC gc = new GC(table);
        // EraseItem and PaintItem work as a pair: the first suppresses the default text of the
        // progress column, the second draws the bar in its place.
        table.addListener(SWT.EraseItem, new TableEventGuard(this));
        table.addListener(SWT.PaintItem, new UploadProgressPainter(this));

        // columns
        Menu menu = new Menu(table.getShell(), SWT.POP_UP);
        Menu headerMenu = new Menu(table.getShell(), SWT.POP_UP);
        
        // The listener attaches a different menu depending on where the pointer is: the header, a
        // row, or empty space.
        table.addListener(SWT.MenuDetect, new TableContextMenuListener(this, menu));
        table.addDisposeListener(new TableMenuDisposer(this, menu, headerMenu));

        // build header
        String dateBlurb = Formatter.formatDateTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000);

        // TableColumns are created in this list order, which becomes the initial left-to-right
        // order. STATUS has a fixed 40 px width, centered content and an empty title.
        columns.add(new OverviewColumn2(this, OverviewColumn.STATUS, true, 40, "", SWT.CENTER, true, false));
        // Example: a 60 px title with a 120 px minimum gives max(60, 120) + 10 = 130 px.
        columns.add(new OverviewColumn2(this, OverviewColumn.NAME, false, paddedWidth(gc, OverviewColumn.NAME.getName(), 120), OverviewColumn.NAME.getName(), SWT.DEFAULT, true, true));
        columns.add(new OverviewColumn2(this, OverviewColumn.LOCAL_FOLDER, false, paddedWidth(gc, OverviewColumn.LOCAL_FOLDER.getName(), 320), OverviewColumn.LOCAL_FOLDER.getName(), SWT.DEFAULT, true, true));
        columns.add(new OverviewColumn2(this, OverviewColumn.SIZE, false, paddedWidth(gc, OverviewColumn.SIZE.getName(), 70), OverviewColumn.SIZE.getName(), SWT.DEFAULT, true, false));
        columns.add(new OverviewColumn2(this, OverviewColumn.LAST_COMPLETION, false, textWidthOf(gc, OverviewColumn.LAST_COMPLETION.getName(), dateBlurb), OverviewColumn.LAST_COMPLETION.getName(), SWT.DEFAULT, true, false));
        
        // the progress column must fit the longer of its title and the preparation text
        if (Messages2.getString("ViewFile.prep").length() > OverviewColumn.UPLOAD_PROGRESS.getName().length()) {
        		progressColumnWidth = paddedWidth(gc, Messages2.getString("ViewFile.prep"), 10);
        } else {
        		progressColumnWidth = paddedWidth(gc, OverviewColumn.UPLOAD_PROGRESS.getName(), 10);
        }
        
        // Fixed width. UploadProgressPainter also reads progressColumnWidth to limit the bar
        // length.
        columns.add(new OverviewColumn2(this, OverviewColumn.UPLOAD_PROGRESS, true, progressColumnWidth, OverviewColumn.UPLOAD_PROGRESS.getName(), SWT.DEFAULT, true, false));
        // COMPUTER, INTERVAL and NEXT_SYNC start hidden. They get a TableColumn only when shown
        // from the header menu, and it is added at the end.
        columns.add(new OverviewColumn2(this, OverviewColumn.COMPUTER, false, paddedWidth(gc, OverviewColumn.COMPUTER.getName(), 120), OverviewColumn.COMPUTER.getName(), SWT.DEFAULT, false, true));
        columns.add(new OverviewColumn2(this, OverviewColumn.INTERVAL, false, paddedWidth(gc, OverviewColumn.INTERVAL.getName(), 70), OverviewColumn.INTERVAL.getName(), SWT.DEFAULT, false, true));
        columns.add(new OverviewColumn2(this, OverviewColumn.NEXT_SYNC, false, textWidthOf(gc, OverviewColumn.NEXT_SYNC.getName(), dateBlurb), OverviewColumn.NEXT_SYNC.getName(), SWT.DEFAULT, false, false));

        gc.dispose();

        // menu to toggle column visibility
        for (OverviewColumn2 column : columns) {
            // One check item per column, hidden ones included. The label is the id's name, so
            // STATUS gets a label even though its header title is empty.
            MenuItem item = new MenuItem(menu, SWT.CHECK);
            item.setText(column.getColumnId().getName());
            item.setSelection(column.isVisible());
            item.addListener(SWT.Selection, new ColumnToggleListener2(this, column, item));
        }
        
        // The instance is not stored. It maps a point in this table to the entry and field under
        // it.
        new CellLocator(this, table);
    }

    /**
     * Loads the necessary icons for display.
     */
    private void loadIcons() {
        // Slots 0 to 3 are picked by index in updateStatusIcon, so the order here must match those
        // choices.
        icons = new ImageHandle[5];
        icons[0] = new ImageLoader("preferences/tick.png").load();
        icons[1] = new ImageLoader("misc/hourglass.png").load();
        icons[2] = new ImageLoader("misc/warning.png").load();
        icons[3] = new ImageLoader("misc/error.png").load();
        icons[4] = new ImageLoader("perspective/backup.png").load();
    }

    /**
     * Returns the width in pixels that is required to display the given text, given a {@link GC} and a text whose
     * width is the minimum width.
     * 
     * @param gc The {@link GC} to measure against.
     * @param text The text to measure.
     * @param ruler The text whose width is the minimum width.
     * @return The width in pixels.
     */
    private int textWidthOf(GC gc, String text, String ruler) {
        // The ruler's pixel width acts as the minimum width.
        return paddedWidth(gc, text, gc.stringExtent(ruler).x);
    }

    /**
     * Returns the width in pixels that is required to display the given text, given a {@link GC} and a minimum width.
     * 
     * @param gc The {@link GC} to measure against.
     * @param text The text to measure.
     * @param minWidth The minimum width to be returned.
     * @return The width in pixels.
     */
    private int paddedWidth(GC gc, String text, int minWidth) {
        // The 10 px padding is always added, even when the minimum wins. Example: 45 px text with
        // a 70 px minimum gives 80.
        return Math.max(gc.stringExtent(text).x, minWidth) + 10;
    }

    /**
     * Updates an item's status icon.
     * 
     * @param item The {@link TableItem} to update.
     * @param sync The {@link BackupConfig} to which the item belongs.
     * @param index The column index of the item to update.
     */
    private void updateStatusIcon(TableItem item, BackupConfig sync, int index) throws ItemException {
        // Every branch below assigns an index, so -1 never reaches the icon lookup. Precedence:
        // paused, problem, locked, progress state, then fallback.
        int iconIndex = -1;
        if (sync.isPaused()) {
            iconIndex = 1;
        } else if (sync.getProblem() != null) {
            iconIndex = 3;
        } else if (sync.isLocked()) {
            iconIndex = 1;
        } else if (sync.getLastBackupTime() != null && sync.getProgress() != null) {
            ChangeSet csp = sync.getProgress();
            long total = csp.getTotal();

            if (!csp.isComplete()) {
                // An incomplete change set with zero total gets the same icon as a problem.
                if (total == 0) {
                    iconIndex = 3;
                } else {
                    iconIndex = 2;
                }

            } else {
                iconIndex = 0;
            }
        } else {
            // Entries without a last backup time or without progress also get icon 3.
            iconIndex = 3;
        }

        item.setText(index, "");
        // Entries that are not ready show the disabled variant of the same icon.
        item.setImage(index, sync.isReady() ? icons[iconIndex].getImage() : icons[iconIndex].getImageWithOverlay());

        // Packing resizes the column to fit the icon. The "fixed" flag only prevents resizing by
        // the user.
        table.getColumn(index).pack();
    }

    /**
     * Updates a single cell of a row.
     * 
     * @param item The {@link TableItem} to update.
     * @param sync The {@link BackupConfig} to update.
     * @param tableColumn The {@link TableColumn} of the cell to update.
     * @param index The index of the cell to update.
     */
    private void updateCell(TableItem item, BackupConfig sync, TableColumn tableColumn, int index) {
        // Also reached from entry change callbacks, which can fire after the table is gone.
        if (!table.isDisposed()) {
            String text = null;
            try {
                // The column is identified by its data, not by index. The index is the position in
                // getColumns() (creation order), which can differ from the on-screen order after a
                // drag.
                switch (((OverviewColumn2) tableColumn.getData()).getColumnId()) {
                case STATUS:
                    updateStatusIcon(item, sync, index);
                    break;
                case NAME:
                    text = sync.getRoot().getDisplayName();
                    break;
                case LOCAL_FOLDER:
                    if (sync.isRunning()) {
                        text = Messages2.getString("SyncOverviewWindow.1"); //$NON-NLS-1$
                    } else {
                        text = sync.getPath();
                    }

                    // gray out the folder if the entry is not ready or has no path
                    if (!sync.isReady() || sync.getPath() == null) {
                        // TableItem.setForeground colors the whole row, overriding the highlight
                        // color set in addRow.
                        item.setForeground(colors.getDarkGray());
                    } else {
                        item.setForeground(null);
                    }
                    break;
                case SIZE:
                    ChangeSet progress = sync.getProgress();
                    // Falls back to the tracker size when there are no progress bytes. The value
                    // is prefixed with "> " when the tracker was cancelled.
                    if (progress == null || progress.getBytes() == 0) {
                    	ProgressTracker tracker = sync.getRoot().newSizeHolder();
                        text = new StringBuilder(tracker.isCancelled() ? "> " : "") //$NON-NLS-1$ //$NON-NLS-2$
                        		.append(Formatter.formatSize(tracker.getSize())).toString();
                    } else {
                        text = Formatter.formatSize(progress.getBytes());
                    }
                    break;
                case LAST_COMPLETION:
                    text = sync.getDescription();
                    break;
                case UPLOAD_PROGRESS:
                		// This text should not be drawn, it's just a placeholder ensuring correct column width.
                		// The custom PaintItem listener will take care of the actual drawing.
            			text = Long.toString(System.currentTimeMillis());
                    break;
                case COMPUTER:
                    text = sync.getRemotePath();
                    break;
                case INTERVAL:
                    text = sync.getOptions().getName();
                    break;
                case NEXT_SYNC:
                    text = Formatter.formatDateTime(sync.getNextRun().getTimeInMillis());
                    break;
                }
            } catch (ItemException e) {
                // Any ItemException shows "..." in the cell. For STATUS the icon is left as it
                // was.
                text = "..."; //$NON-NLS-1$
            }

            // STATUS leaves text null, so the empty text set by updateStatusIcon is not
            // overwritten.
            if (text != null) {
                item.setText(index, text);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
     */
    @Override
    public void widgetDisposed(DisposeEvent e) {
        for (ImageHandle icon : icons) {
            if (icon != null) {
                icon.dispose();
                icon = null;
            }
        }
    }

    /**
     * Adds a {@link SelectionListener} to the viewer.
     * 
     * @param listener The {@link SelectionListener} to add to the viewer.
     */
    public void addSelectionListener(SelectionListener listener) {
        table.addSelectionListener(listener);
    }

    /**
     * Sets the layout data of the viewer.
     * 
     * @param layoutData The layout data to set.
     */
    public void setLayoutData(Object layoutData) {
        table.setLayoutData(layoutData);
    }

    /**
     * Refreshes the table.
     */
    public void refresh() {
        // Copied because the sort is done in place. Sorting before the comparison means a new sort
        // order alone also triggers a rebuild.
        List<BackupEntry> rows = new ArrayList<>(syncContext.getEntries());
        Collections.sort(rows, comparator);

        // don't expensively rebuild the table if the rows didn't change
        if (table.isDisposed() || rows.equals(lastRows)) {
            return;
        }

        // preserve the selection over the rebuild
        BackupEntry selected = null;
        // The table is SWT.SINGLE, so only the first selected item matters.
        TableItem[] oldSegments = table.getSelection();
        if (oldSegments.length > 0) {
            selected = (BackupEntry)oldSegments[0].getData();
        }

        // Disposes every item. The ItemRefreshCallbacks of the old items then report isDisposed()
        // as true.
        table.removeAll();

        TableItem selectItem;
        // addRow inserts at index 0, so the table shows the sorted list reversed. Example: sorted
        // [A, B, C] appears as C, B, A.
        for (BackupEntry row : rows) {
            selectItem = addRow(row);

            // select the item we just refreshed, if the row was selected
            if (selectItem != null && row.equals(selected)) {
                table.setSelection(selectItem);
            }
        }

        // Updated only after a full rebuild, so the early return above compares against what is
        // actually shown.
        lastRows.clear();
        lastRows.addAll(rows);

        // notify the selection listeners if nothing is selected after the rebuild
        if (table.getSelection().length == 0) {
           // Lets selection listeners react to a lost selection. The event carries no item.
           table.notifyListeners(SWT.Selection, new Event());
        }
    }

    /**
     * Adds a single item to the top of the table, i.e. a sync object, and updates the item on item change.
     * 
     * @param row The entry to add to the table.
     * @return The new {@link TableItem}.
     */
    private TableItem addRow(BackupEntry row) {
        if (!table.isDisposed()) {
            // Index 0: each new row goes on top.
            TableItem item = new TableItem(table, SWT.NONE, 0);
            item.setData(row);
            item.setForeground(colors.getSystemHighlight());

            // update the table item whenever the entry changes
            row.addListener(new ItemRefreshCallback(this, item, row));

            updateRow(item, row);

            return item;
        }

        return null;
    }
    
    /**
     * Refreshes all rows, e.g. after a column's visibility changed.
     */
    final void refreshAllRows() {
    	 // Needed after a column is shown, because a newly created column has no cell text yet.
    	 for (TableItem item : table.getItems()) {
    		 updateRow(item, (BackupEntry) item.getData());
	     }
    }

    /**
     * Refreshes the entire row.
     * 
     * @param item The {@link TableItem} to update.
     * @param row The {@link BackupEntry} the item represents.
     */
    final void updateRow(TableItem item, BackupEntry row) {
        // Indices follow creation order, which matches the index argument of updateCell.
        TableColumn[] tableColumns = table.getColumns();
        for (int i = 0; i < tableColumns.length; i++) {
            updateCell(item, row.getRoot(), tableColumns[i], i);
        }
    }
}
