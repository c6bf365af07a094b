/*
 * Makes an expanded tree item's node load its contents; every item's data must be a TreeNode2.
 */
package app.ui;

import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.widgets.TreeItem;

class TreeExpandAdapter extends TreeAdapter {
	
	@Override
	public void treeExpanded (TreeEvent e) {
		TreeItem item = (TreeItem)e.item;
		TreeNode2 node = (TreeNode2)item.getData();
		node.ensureLoaded();
	}
}
