/*
 * Shows the tree's context menu only when a menu event is pending, and clears it first so one
 * pending event yields one menu.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ItemSelectHandler implements Listener {
	final NewsTree owner;
	private final FolderTree node;

	ItemSelectHandler (NewsTree owner, FolderTree node) {
		this.owner = owner;
		this.node = node;
	}

	public void handleEvent (Event event) {
		
		if (owner.pendingMenuEvent != null) {
			owner.pendingMenuEvent = null;
			
			owner.showContextMenu(node);
		}
	}
}
