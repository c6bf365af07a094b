package app.ui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

/**
 * Fills the menu bar's Tools menu anew each time it opens, so its entries follow the current
 * state (the state is read again, null means the active window's).
 */
class ToolsMenuListener extends MenuAdapter {

    final MenuBarBuilder owner;
    private final ActionMenuBuilder builder;
    private final Menu menu;

    ToolsMenuListener(MenuBarBuilder owner, ActionMenuBuilder builder, Menu menu) {
        this.owner = owner;
        this.builder = builder;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        builder.disposeMenuItems(menu);
        builder.populateToolsMenu(menu, null);
    }
}
