package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class SyncTree implements DisposeListener {

    /**
     * List order fixes the column index of each column.
     */
    private final static List DEFAULT_COLUMNS = new ArrayList(4);

    public final static List ROOT_COLUMNS = new ArrayList(2);

    /**
     * Minimum widths in pixels; every column passed to createColumns needs an entry, because the
     * value is unboxed there.
     */
    private final static Map COLUMN_WIDTHS = new HashMap();

    static {
        DEFAULT_COLUMNS.add(OverviewColumn.NAME);
        DEFAULT_COLUMNS.add(OverviewColumn.COMPUTER);
        DEFAULT_COLUMNS.add(OverviewColumn.LOCAL_FOLDER);
        DEFAULT_COLUMNS.add(OverviewColumn.SIZE);
    }

    static {
        ROOT_COLUMNS.add(OverviewColumn.COMPUTER);
        ROOT_COLUMNS.add(OverviewColumn.LOCAL_FOLDER);
    }

    static {
        COLUMN_WIDTHS.put(OverviewColumn.NAME, 120);
        COLUMN_WIDTHS.put(OverviewColumn.COMPUTER, 160);
        COLUMN_WIDTHS.put(OverviewColumn.LOCAL_FOLDER, 280);
        COLUMN_WIDTHS.put(OverviewColumn.SIZE, 60);
    }

    final Tree tree;

    private final Map columnIndices;

    private final ColorPalette settings;

    private ImageHandle[] icons;

    final SyncContextMenuBuilder contextMenu;

    /**
     * Tree which displays sync folders.
     * 
     * @param parent
     *            of this component
     * @param columns
     *            the columns to be shown
     * @param paint
     *            palette
     * @param backend
     *            the backend receiving actions
     * @param multiSelect
     *            passed on to the context menu
     */
    public SyncTree(final Composite parent, final ColorPalette paint, final List columns, final MainFacade backend, final boolean multiSelect) {
        this.settings = paint;
        this.columnIndices = new HashMap();

        // SWT.SINGLE allows getSelectedElement to read only the first selected item; multiSelect
        // affects only the context menu.
        this.tree = new Tree(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

        this.tree.setHeaderVisible(true);
        this.tree.setLinesVisible(true);
        this.tree.setToolTipText(null);

        this.tree.addDisposeListener(this);
        this.tree.addListener(SWT.MenuDetect, new TreeMenuListener(this));

        // Icons are loaded before any item is created, because rows fetch them by index while
        // refreshing.
        loadIcons();
        createColumns(columns);

        this.contextMenu = new SyncContextMenuBuilder(getTree().getShell(), backend);
        this.contextMenu.fillActions(multiSelect);
    }

    /**
     * Tree which displays sync folders with the default columns.
     * 
     * @param parent
     *            of this component
     * @param paint
     *            palette
     * @param roots
     *            the root items the tree will show (no filtering is done)
     * @param backend
     *            the backend receiving actions
     * @param multiSelect
     *            passed on to the context menu
     */
    public SyncTree(final Composite parent, final List roots, final ColorPalette paint, final MainFacade backend, final boolean multiSelect) {
        this(parent, paint, DEFAULT_COLUMNS, backend, multiSelect);

        addRoots(roots);

        // A tree with a single account opens it expanded.
        if (getTree().getItemCount() == 1) {
            getTree().getItem(0).setExpanded(true);
        }
    }

    /**
     * @param accounts
     *            The Accounts, which will be shown in this SyncTree.
     */
    private void addRoots(final List accounts) {

        for (final Iterator it = accounts.iterator(); it.hasNext();) {
            final RemoteFolder account = (RemoteFolder) it.next();
            addAccount(account);
        }
    }

    private void createColumns(final List columns) {

        // The GC only measures header text and is disposed once all columns exist.
        final GC gc = new GC(getTree());

        for (int i = 0; i < columns.size(); i++) {
            final OverviewColumn column = (OverviewColumn) columns.get(i);
            // The index stored is the column's position in the given list.
            getColumnIndices().put(column, i);
            final TreeColumn treeColumn = new TreeColumn(getTree(), SWT.NONE);
            treeColumn.setText(column.getName());
            treeColumn.setWidth(computeColumnWidth(gc, column.getName(), ((Integer) COLUMN_WIDTHS.get(column)).intValue()));
        }

        gc.dispose();
    }

    private int computeColumnWidth(final GC gc, final String title, final int min) {
        // Header text wider than the minimum wins; for example, a 140 px title with minimum 120
        // gives 150.
        return Math.max(gc.stringExtent(title).x, min) + 10;
    }

    private void loadIcons() {

        // Slot order must match the indices returned by SyncTreeItem.getImageIndex.
        this.icons = new ImageHandle[5];

        this.icons[0] = new ImageLoader("preferences/tick.png").createHandle();
        this.icons[1] = new ImageLoader("misc/hourglass.png").createHandle();
        this.icons[2] = new ImageLoader("misc/warning.png").createHandle();
        this.icons[3] = new ImageLoader("misc/error.png").createHandle();
        this.icons[4] = new ImageLoader("perspective/sync.png").createHandle();

    }

    /**
     * Sets the layout data for this {@link SyncTree}.
     */
    public void setLayoutData(final Object data) {
        getTree().setLayoutData(data);
    }

    public void addSelectionListener(final SelectionListener listener) {
        getTree().addSelectionListener(listener);
    }

    /**
     * @return the selected {@link SyncElement} or <code>null</code> if none is
     *         selected
     */
    public SyncElement getSelectedElement() {

        SyncElement selected = null;

        if (getTree().getSelectionCount() > 0) {
            final TreeItem selection = getTree().getSelection()[0];

            // Items without a node attached give null.
            if (selection.getData() != null) {
                selected = ((SyncTreeNode) selection.getData()).getDataSource();
            }
        }

        return selected;
    }

    public boolean contains(final SyncElement element) {
        if (findItem(element) != null) {
            return true;
        }
        return false;
    }

    /**
     * Adds a new account element to this tree and populates it immediately.
     * 
     * @param account
     *            the account
     */
    public void addAccount(final RemoteFolder account) {

        // An ItemException part way through leaves the account row with only the children added so
        // far.
        try {
            final SyncFolder sync = account.findMatchingNode();
            // The flag is true when the account has a matching local node.
            final SyncFolderNode accountNode = new SyncFolderNode(this, account, sync != null ? true : false);

            final List backups = account.getChildNodes();

            Iterator it = backups.iterator();

            while (it.hasNext()) {
                addChild(accountNode, (SyncFolder) it.next());
            }
            // Children are added before the account row refreshes.
            accountNode.scheduleRefresh();

        } catch (ItemException e) {
        }
    }

    private void addSyncInfo(final SyncFolder syncFolder) {

        boolean matched = false;
        try {
            // A failed readiness check counts as not ready.
            matched = syncFolder.isReady();
        } catch (ItemException e) {

        }
        new SyncTreeItem(this, syncFolder, matched);

    }

    /**
     * Refresh the current items with the new ones
     */
    public void refresh(final List currentSyncs) {

        // Maps each root item's data source to its node; entries left over at the end have
        // vanished and are removed. Lookup relies on equals and hashCode of the data sources.
        final HashMap map = new HashMap();
        final TreeItem[] root = this.tree.getItems();

        for (int i = 0, m = root.length; i < m; i++) {
            final TreeItem item = root[i];
            final SyncTreeNode node = (SyncTreeNode) item.getData();
            map.put(node.getDataSource(), node);
        }

        for (final Iterator it = currentSyncs.iterator(); it.hasNext();) {
            final SyncFolder syncFolder = (SyncFolder) it.next();

            // Matched entries leave the map, so a folder listed twice in currentSyncs gets a
            // second row.
            if (map.containsKey(syncFolder)) {
                map.remove(syncFolder);
            } else {
                addSyncInfo(syncFolder);
            }
        }

        for (final Iterator it = map.values().iterator(); it.hasNext();) {
            ((SyncTreeNode) it.next()).remove();
        }

    }

    /**
     * Add to a SyncFolders node a new node of a SyncFolder.
     * 
     * @param account
     *            SyncFolders node
     * @param syncFolder
     *            a new SyncFolder
     */
    private void addChild(final SyncFolderNode account, final SyncFolder syncFolder) throws ItemException {

        try {
            boolean ready = false;
            // Only local folders are asked whether they are ready; remote ones always pass false.
            if (syncFolder.isLocal()) {
                ready = syncFolder.isReady();
            }
            new SyncTreeItem(this, account, syncFolder, ready);
        } catch (ItemException e) {
            // ignored
        }
    }

    /**
     * Refresh the SyncFolders node. Add new SyncFolder elements, if there are
     * some on the server side
     * 
     * @param account
     *            item to add to
     */
    public void refreshAccount(final RemoteFolder account) {

        try {
            // Only top-level items are searched, so the account must be a root.
            final SyncTreeNode item = findItem(account);

            if (item != null) {
                final TreeItem[] children = item.getItem().getItems();
                final List accountFolders = account.getChildNodes();

                // Existing children are only added to, never removed, and are compared by equals
                // on their SyncFolder.
                for (final Iterator it = accountFolders.iterator(); it.hasNext();) {

                    final SyncFolder elem = (SyncFolder) it.next();
                    boolean found = false;

                    // Finds if the folder is already included in the tree
                    for (int i = 0, length = children.length; i < length; i++) {

                        final SyncTreeItem backup = (SyncTreeItem) children[i].getData();

                        if (elem.equals(backup.getSyncInfo())) {
                            found = true;
                            break;
                        }
                    }

                    // If the folder is not included, adds it to the tree
                    if (!found) {
                        addChild(((SyncFolderNode) item), elem);
                    }
                }

                // Recolours the account row in case its local match appeared or went away since
                // creation.
                item.updateForeground(account.findMatchingNode() != null);
                item.scheduleRefresh();
            }

        } catch (ItemException e) {

            // ignoring
        }
    }

    /**
     * Icons belong to this tree and are freed with the widget.
     */
    public void widgetDisposed(final DisposeEvent e) {

        // free icons
        for (final ImageHandle element : this.icons) {
            if (element != null) {
                element.dispose();
            }

        }
    }

    /**
     * Returns the SyncTreeNode to which the element has been mapped. If the
     * element has not been mapped, returns null.
     */
    private SyncTreeNode findItem(final SyncElement fse) {

        // fse must be non-null, and every root item must carry a SyncTreeNode.
        final TreeItem[] rootItems = this.tree.getItems();

        for (int i = 0, length = rootItems.length; i < length; i++) {
            final TreeItem rootItem = rootItems[i];
            final SyncTreeNode item = (SyncTreeNode) rootItem.getData();
            if (fse.equals(item.getDataSource())) {
                return item;
            }
        }

        return null;
    }

    Map getColumnIndices() {
        return this.columnIndices;
    }

    Tree getTree() {
        return this.tree;
    }

    ImageHandle getIcon(final int index) {
        return this.icons[index];
    }

    ColorPalette getSettings() {
        return this.settings;
    }
}
