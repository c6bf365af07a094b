/*
 * Toggles expansion of the tree item under a left-button click, acting only when the platform
 * service reports a nonzero version.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

class TreeItemClickListener implements Listener {
	final NewsTree owner;
	private final FolderTree node;

	TreeItemClickListener (NewsTree owner, FolderTree node) {
		this.owner = owner;
		this.node = node;
	}

	public void handleEvent(Event event) {
		
		PlatformInfo platform = 
			ServiceLocator.getService(PlatformInfo.class);
		
		if (platform.getVersion() != 0) {
			Point click = new Point (event.x, event.y);
			
			Tree tree = node.getTree();
	        // A click outside any item gives null and is ignored; button 1 is the primary button
	        // in SWT events.
	        TreeItem item = tree.getItem (click);
	        
	        if (item != null) {
		        TreeNode2 treeNode = (TreeNode2)item.getData();
		        
		        if (event.button == 1)
		        	treeNode.toggleExpanded();
	        }
		}
	}
}
