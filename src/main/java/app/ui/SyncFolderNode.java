/*
 * Tree node for a remote folder whose child tree items carry SyncTreeItem data with a sync folder
 * each. The name column comes from the remote folder, and the size column from one chosen linked
 * child's progress. The computer column counts the folder's child nodes, and the name icon is the
 * highest image index among the children. A deleted or trashed folder removes the node, and other
 * general events schedule a delayed refresh. Losing the last child removes the node; otherwise it
 * is re-dimmed according to whether a matching node exists.
 */
package app.ui;

import java.util.Calendar;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Node for a {@link RemoteFolder}.
 */
class SyncFolderNode extends SyncTreeNode {
    public SyncFolderNode(SyncTree treeModel, RemoteFolder data, boolean insertAtBeginning) {
        super(treeModel, (SyncElement)data, insertAtBeginning);
        // The initial dim state follows the insert position: a node inserted at the beginning
        // renders active, any other renders dimmed.
        updateForeground(insertAtBeginning);
    }

    /***********************************************************************************************
 * @return the backup folder
 */
    protected RemoteFolder getRemoteFolder() {
        return (RemoteFolder)super.getDataSource();
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    protected String getColumnText(OverviewColumn column) {
        String text = "";

        try {
            switch (column) {
                case NAME:
                    text = getRemoteFolder().getNameText();
                    break;
                case SIZE:
                    long size = 0L;
                    Calendar latestLastSync = null;
                    TreeItem[] children;
                    int childCount = (children = getItem().getItems()).length;

                    for (int index = 0; index < childCount; ++index) {
                        TreeItem node = children[index];
                        SyncFolder syncFolder = ((SyncTreeItem)node.getData()).getSyncInfo();
                        // Children are scanned in order. A linked child replaces the chosen size
                        // when no size is chosen yet, when its last backup is later than the
                        // current choice, or when it is ready, and the first ready child stops the
                        // scan. Example: linked A, not ready, then linked B, ready, gives B's
                        // total size.
                        if (syncFolder.isLinked() && (latestLastSync == null || latestLastSync.before(syncFolder.getLastBackupTime()) || syncFolder.isReady())) {
                            ChangeSet progress = syncFolder.getProgress();
                            // A missing ChangeSet counts as size 0.
                            size = progress == null ? 0 : progress.getTotalSize();
                            latestLastSync = syncFolder.getLastBackupTime();
                            if (syncFolder.isReady()) {
                                break;
                            }
                        }
                    }

                    text = Formatter.formatSize(size);
                    break;
                case COMPUTER:
                    int count = getRemoteFolder().getChildNodes().size();
                    text = Messages2.getString("SyncOverviewPane.computers", count);
                    break;
            }
        } catch (ItemException e) {
            // Any ItemException while reading shows an ellipsis instead of partial text.
            text = "...";
        }

        return text;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    public void onResult(SyncElement source, EventType event, Object data) {
        switch (event) {
            case DELETED:
                remove();
                break;
            case GENERAL:
                try {
                    if (source instanceof RemoteFolder && ((RemoteFolder)source).isTrashed()) {
                        remove();
                    } else {
                        // Refreshes go through scheduleRefresh, which coalesces repeated events
                        // into one timed run.
                        scheduleRefresh();
                    }
                } catch (ItemException e) {
                    // If the trashed state cannot be read, the event is ignored and the node stays
                    // unchanged.
                    ;
                }
                break;
        }

    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    protected void onChildRemoved() {
        // Runs after a child item is disposed; a folder node left with no children removes itself.
        if (getItem().getItems().length == 0) {
            remove();
        } else {
            try {
                // With children remaining, the node is re-dimmed according to whether the remote
                // folder has a matching node; a read error leaves the colour as it was.
                updateForeground(getRemoteFolder().findMatchingNode() != null);
            } catch (ItemException e) {
                ;
            }
        }

    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    protected void updateColumn(OverviewColumn column, int columnIndex, TreeItem item) {
        if (column == OverviewColumn.NAME) {
            int maxIndex = getMaxImageIndex();
            if (maxIndex >= 0) {
                item.setImage(columnIndex, treeModel.getIcon(maxIndex).getImage());
            }
        }

    }

    /**
* @return highest index of all managed items
*/
    public int getMaxImageIndex() {
        // Starts at 0, so the result is never negative and a node with no children gets icon index
        // 0.
        int result = 0;
        TreeItem[] children;
        int childCount = (children = getItem().getItems()).length;

        for (int index = 0; index < childCount; ++index) {
            TreeItem item = children[index];
            result = Math.max(result, ((SyncTreeItem)item.getData()).getImageIndex());
        }

        return result;
    }

    @Override
    protected SyncElement getDataSource() {
        return getRemoteFolder();
    }
}
