package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Abstraction of a node in a sync tree.
 */
public abstract class SyncTreeNode implements Runnable, ResultCallback3, DisposeListener {
    protected final SyncTree treeModel;
    private final TreeItem item;
    private final SyncElement dataSource;
    /**
     * Stops repeated refresh requests from piling up. It is volatile so that writes are visible
     * across threads.
     */
    private volatile boolean refreshPending = false;

    /**
* Constructor.
* 
* @param treeModel tree model
* @param target target object
* @param insertAtBeginning flag indicating that the item should be added at the beginning
*/
    public SyncTreeNode(SyncTree treeModel, SyncElement target, boolean insertAtBeginning) {
        // The item is created with style SWT.NONE, either at index 0 or after the existing top-level
        // items.
        this(treeModel, new TreeItem(treeModel.getTree(), SWT.NONE, insertAtBeginning ? 0 : treeModel.getTree()
                .getItemCount()), target);
    }

    /**
* Constructor.
* 
* @param treeModel tree model
* @param parent parent node
* @param target target object
* @param insertAtBeginning flag indicating that the item should be added at the beginning
*/
    public SyncTreeNode(SyncTree treeModel, SyncTreeNode parent, SyncElement target, boolean insertAtBeginning) {
        // Same as above, but the item is created under the parent node's item.
        this(treeModel, new TreeItem(parent.getItem(), SWT.NONE, insertAtBeginning ? 0 : parent.getItem().getItemCount()), target);
    }

    /**
* Constructor.
* 
* @param treeModel tree model
* @param item SWT item
* @param target target object
*/
    private SyncTreeNode(SyncTree treeModel, TreeItem item, SyncElement target) {
        this.treeModel = treeModel;
        this.item = item;
        // The item's data points back to this node. TreeItemRemover and parent nodes read it
        // through getData().
        this.item.setData(this);
        // On disposal this node leaves the element's listeners, so a disposed item gets no further
        // callbacks.
        this.item.addDisposeListener(this);
        dataSource = target;
        dataSource.getListeners().addListener(this);
        // Fills the columns at once. Subclass overrides run here before the subclass constructor
        // body, so subclass fields are not yet set.
        run();
    }

    /**
* Schedules a refresh of this item.
*/
    public void scheduleRefresh() {
        // Calls made while a refresh is pending schedule nothing more; run() clears the flag.
        if (!refreshPending) {
            refreshPending = true;
            ServiceLocator.runTimerIfAlive(item, this, 200);
        }

    }

    /***********************************************************************************************
 * @return SWT item
 */
    protected TreeItem getItem() {
        return item;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    public void run() {
        // The flag is cleared first, so a change arriving during this update schedules another
        // refresh.
        refreshPending = false;
        OverviewColumn[] columns;
        int count = (columns = OverviewColumn.values()).length;

        for (int index = 0; index < count; ++index) {
            OverviewColumn column = columns[index];
            // Columns missing from the index map are skipped. The disposal check is repeated for
            // every column.
            if (treeModel.getColumnIndices().containsKey(column) && !item.isDisposed()) {
                int columnIndex = ((Integer)treeModel.getColumnIndices().get(column)).intValue();
                item.setText(columnIndex, getColumnText(column));
                updateColumn(column, columnIndex, item);
            }
        }

    }

    /**
* Updates a column with a non-textual value.
* 
* @param column column to update
* @param columnIndex column index
* @param item item to update
*/
    protected abstract void updateColumn(OverviewColumn column, int columnIndex, TreeItem item);

    /**
* Removes this node from the tree.
*/
    public void remove() {
        if (!item.isDisposed()) {
            // The removal is posted to the display thread, and TreeItemRemover checks disposal
            // again there.
            item.getDisplay().asyncExec(new TreeItemRemover(this));
        }

    }

    /***********************************************************************************************
 * @return the element shown by this node
 */
    protected SyncElement getDataSource() {
        return dataSource;
    }

    /**
* Called when a child is removed.
*/
    protected void onChildRemoved() {}

    /**
* Updates the node dimmed rendering indication, depending on whether it is still relevant.
* 
* @param active <code>true</code> do display a node as active
*/
    protected void updateForeground(boolean active) {
        Color foreground;
        if (active) {
            // A null colour gives SWT's default foreground. An inactive node uses the settings'
            // foreground.
            foreground = null;
        } else {
            foreground = treeModel.getSettings().getDarkGray();
        }

        getItem().setForeground(foreground);
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    public void widgetDisposed(DisposeEvent e) {
        // Undoes the registration made in the constructor.
        dataSource.getListeners().removeListener(this);
    }

    /**
* @param column column to grab the text of
* @return column text
*/
    protected abstract String getColumnText(OverviewColumn column);
}
