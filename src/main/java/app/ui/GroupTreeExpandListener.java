/*
 * On each tree expansion, asks the expanded item's TreeNode2 to ensure it is loaded. Every tree
 * item must carry its node as data.
 */
package app.ui;

import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.widgets.TreeItem;

class GroupTreeExpandListener extends TreeAdapter {

    final FolderTreeDialog owner;

    GroupTreeExpandListener(FolderTreeDialog owner) {
        this.owner = owner;
    }
    @Override
    public void treeExpanded(final TreeEvent e) {
        TreeItem item = (TreeItem) e.item;
        TreeNode2 node = (TreeNode2) item.getData();
        node.ensureLoaded();
    }
}
