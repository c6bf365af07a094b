/*
 * Handles MenuDetect on a SyncTree's tree and decides which context menu, if any, to attach. It
 * maps the event's display coordinates into the tree and shows no menu over the header or empty
 * space. Over an item, it points the tree's context-menu builder at that item's data source and
 * rebuilds the menu first.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Tree listener which used to create context menu.
 * 
 */
class TreeMenuListener implements Listener {

    final SyncTree owner;

    TreeMenuListener(final SyncTree syncTree) {
        this.owner = syncTree;
    }

    /**
     * {@inheritDoc}
     */
    public void handleEvent(final Event event) {
        // MenuDetect reports display coordinates, so they must be mapped into the tree before
        // hit-testing against the header and items.
        final Point pt = this.owner.tree.getDisplay().map(null, this.owner.tree, new Point(event.x, event.y));
        final Rectangle clientArea = this.owner.tree.getClientArea();
        // The header band runs from the client area's top for getHeaderHeight pixels; a click
        // there clears the menu.
        boolean header = clientArea.y <= pt.y && pt.y < (clientArea.y + this.owner.tree.getHeaderHeight());
        if (header) {
            this.owner.tree.setMenu(null);
        } else {
            if (this.owner.tree.getItem(pt) != null) {
                // When contextMenu is null, any menu previously set on the tree stays in place.
                if (this.owner.contextMenu != null) {
                    this.owner.contextMenu.setSyncItem(((SyncTreeNode) this.owner.tree.getItem(pt).getData()).getDataSource());
                    // The menu is rebuilt after setSyncItem, so its actions reflect the item under
                    // the pointer.
                    this.owner.contextMenu.rebuildMenu();
                    this.owner.tree.setMenu(this.owner.contextMenu.getMenu());
                }
            } else {
                this.owner.tree.setMenu(null);
            }
        }
    }
}
