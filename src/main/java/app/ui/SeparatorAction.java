package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Menu entry that adds a separator in place of a text item. addTo delegates to addSeparator, so
 * rebuildMenu re-creates it like any other action. It is always available, and no selection
 * listener is registered for it.
 */
public class SeparatorAction extends MenuAction {

    public SeparatorAction addSeparator(Menu menu) {
        if (menu != null) {
            MenuItem menuItem = new MenuItem(menu, SWT.SEPARATOR);
            // Storing the item through setMenuItem lets the inherited dispose remove the
            // separator.
            setMenuItem(menuItem);
        }
        return this;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public void execute() {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getToolTipText() {
        return "";
    }

    @Override
    public MenuAction addTo(Menu menu) {
        return addSeparator(menu);
    }
}
