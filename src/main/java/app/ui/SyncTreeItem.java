/*
 * Renders one SyncFolder row in a SyncTree, either as a root row or as a child of a
 * SyncFolderNode. It works out the column text, picks a status icon from the tree's icon array,
 * and reacts to change events by scheduling refreshes or removing itself. A child row also
 * refreshes its parent on state changes, so the parent can redraw. Read errors (ItemException) are
 * absorbed everywhere in this class: text becomes "...", the icon becomes -1, and the overlay
 * variant is drawn.
 */
package app.ui;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Representation of a {@link SyncFolder}.
 * 
 */
class SyncTreeItem extends SyncTreeNode {

    /**
     * Stays null for rows built with the root constructor, so onResult must test it before use.
     */
    private SyncFolderNode parentItem;

    public SyncTreeItem(final SyncTree tree, final SyncFolder child, final boolean ok) {
        super(tree, child, ok);
        // Root rows take their colour from updateForeground with the same flag that was passed to
        // the superclass.
        updateForeground(ok);

    }

    public SyncTreeItem(final SyncTree tree, final SyncFolderNode parent, final SyncFolder child, final boolean disabled) {
        super(tree, parent, child, disabled);
        this.parentItem = parent;
        // Dark gray is applied only when the fourth argument is false; otherwise the default
        // foreground stays.
        if (!disabled) {
            getItem().setForeground(tree.getSettings().getDarkGray());
        }

    }

    protected SyncFolder getSyncInfo() {
        return (SyncFolder) super.getDataSource();
    }

    /**
     * @see app.ui.SyncTreeNode#getColumnText(app.ui.OverviewColumn)
     */
    @Override
    protected String getColumnText(final OverviewColumn column) {
        String text = "";
        try {
            if (getSyncInfo().isLocal()) {
                // A local folder shows its path under LOCAL_FOLDER and its remote path under
                // COMPUTER; every other column stays empty.
                switch (column) {

                case LOCAL_FOLDER:
                    text = getSyncInfo().getPath();
                    break;

                case COMPUTER:
                    text = getSyncInfo().getRemotePath();
                    break;

                default:
                    break;
                }

            } else {
                // The listener stays attached after getDisplayName returns, so a later change of
                // the owner reaches onResult; an earlier registration is dropped first so the row
                // is listed once.
                if (column == OverviewColumn.COMPUTER) {
                    final RemoteUser user = (RemoteUser) ItemManager.getInstance().getFolderRef(getSyncInfo().getOwnerKey());
                    user.getListeners().removeListener(this);
                    user.getListeners().addListener(this);
                    text = Messages2.getString("SyncInfoTreeElement.user", user.getDisplayName());
                }
            }

        } catch (ItemException e) {
            // Any read failure shows "..." rather than letting the exception reach the tree
            // renderer.
            text = "...";
        }
        return text;
    }

    public void onResult(final SyncElement element, final EventType type, final Object obj) {

        // Owner notifications reach the row through the listener getColumnText attaches; detach
        // and redraw the row, which attaches it again.
        if (element instanceof RemoteUser) {
            element.getListeners().removeListener(this);
            scheduleRefresh();
        } else {
            // State and progress changes refresh both this row and its parent, because the parent
            // row's display depends on its children.
            switch (type) {
            case GENERAL:
            case TRANSFER_STATE:
            case BACKUP_PROGRESS_CHANGED:
                scheduleRefresh();
                if (this.parentItem != null) {
                    this.parentItem.scheduleRefresh();
                }
                break;

            case DELETED:
                // A deleted folder removes its own row, so no refresh is scheduled afterwards.
                remove();
                break;

            default:
                break;
            }
        }
    }

    /**
     * @see app.ui.SyncTreeNode#updateColumn(app.ui.OverviewColumn, int, org.eclipse.swt.widgets.TreeItem)
     */
    @Override
    protected void updateColumn(final OverviewColumn column, final int index, final TreeItem item) {

        // Only the COMPUTER column carries an image; an index of -1 leaves it without one.
        if (column == OverviewColumn.COMPUTER) {
            int imageIndex = getImageIndex();

            if (imageIndex >= 0) {
                boolean ready = false;
                try {
                    // If readiness cannot be read, ready stays false and the overlay variant is
                    // drawn.
                    ready = getSyncInfo().isReady();
                } catch (ItemException e) {
                }

                if (ready) {
                    item.setImage(index, this.treeModel.getIcon(imageIndex).getImage());
                } else {
                    item.setImage(index, this.treeModel.getIcon(imageIndex).getImageWithOverlay());
                }
            }
        }

    }

    /**
     * Returns the icon index according to the current state.
     */
    public int getImageIndex() {

        // The index selects from SyncTree's icon array: 0 tick, 1 hourglass, 3 error. For example,
        // a local folder that is not paused, has no problem, has a last backup time and is not
        // locked stays at 0, and the same folder while locked yields 1.
        SyncFolder info = getSyncInfo();
        int imageIndex = 0;

        try {

            // Non-local folders get -1, so updateColumn draws no icon for them.
            if (getSyncInfo().isLocal()) {

                if (info.isPaused()) {
                    imageIndex = 1;
                } else {

                    if (info.getProblem() != null) {
                        imageIndex = 3;
                    } else if (info.getLastBackupTime() == null) {
                        imageIndex = 3;
                    } else {

                        if (info.isLocked()) {
                            imageIndex = 1;
                        }
                    }
                }

            } else {
                imageIndex = -1;
            }

        } catch (ItemException e) {
            imageIndex = -1;
        }

        return imageIndex;
    }

    @Override
    protected SyncElement getDataSource() {
        return getSyncInfo();
    }

}
