/*
 * Chooses the popup menu just before it opens, based on where the right click landed. The header
 * gets the column visibility menu, a row gets the entry context menu rebuilt for that row's
 * configuration, and empty space gets none.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

class TableContextMenuListener implements Listener {

	private final Menu menu;

    final BackupOverviewTable owner;

	TableContextMenuListener(BackupOverviewTable owner, Menu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	@Override
    public void handleEvent(Event e) {
        // The event position is in display coordinates, so it is mapped into the table before hit
        // testing.
        Point pt = owner.table.getDisplay().map(null, owner.table, new Point(e.x, e.y));
        Rectangle clientArea = owner.table.getClientArea();
        // The header band runs down from the client area's top by the header height, e.g. top 0
        // and height 25 covers y 0 to 24.
        boolean header = clientArea.y <= pt.y && pt.y < (clientArea.y + owner.table.getHeaderHeight());

        if (header) {
            owner.table.setMenu(menu);

        } else if (owner.table.getItem(pt) != null) {
            if (owner.contextMenu != null) {
                owner.contextMenu.setSyncItem(((BackupEntry) owner.table.getItem(pt).getData()).getRoot());
                owner.contextMenu.rebuildMenu();

                owner.table.setMenu(owner.contextMenu.getMenu());
            }

        } else {
            owner.table.setMenu(null);
        }
    }
}
