/*
 * Disposes a node's tree item, first clearing the whole tree selection if that item was selected.
 * It then tells the parent node a child was removed so the parent can react.
 */
package app.ui;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Removes the item from the tree.
 */
class TreeItemRemover implements Runnable {
    final SyncTreeNode node;

    /**
* Constructor.
*/
    TreeItemRemover(SyncTreeNode syncTreeNode) {
        node = syncTreeNode;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    public void run() {
        TreeItem item = node.getItem();
        if (!item.isDisposed()) {
            // The parent is read before dispose, since a disposed SWT item can no longer be
            // queried.
            TreeItem parent = item.getParentItem();
            if (ArrayUtils.contains(item.getParent().getSelection(), item)) {
                item.getParent().deselectAll();
            }

            item.dispose();
            if (parent != null) {
                ((SyncTreeNode)parent.getData()).onChildRemoved();
            }
        }

    }
}
