/*
 * Disposes both popup menus when the table is disposed, since they are created on the shell, not
 * the table, and the table's own disposal would not release them.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Menu;

class TableMenuDisposer implements DisposeListener {

    private final Menu headerMenu;

    private final Menu menu;

    final BackupOverviewTable owner;

	TableMenuDisposer(BackupOverviewTable owner, Menu menu, Menu headerMenu) {
		this.owner = owner;
		this.menu = menu;
		this.headerMenu = headerMenu;
	}

	@Override
    public void widgetDisposed(DisposeEvent de) {
        menu.dispose();
        headerMenu.dispose();
    }
}
