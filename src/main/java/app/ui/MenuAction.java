/*
 * Base for popup menu entries. addTo creates a menu item labelled by getText and registers this
 * action as its listener, so selecting it calls execute. dispose removes the item so a later addTo
 * can create a fresh one.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public abstract class MenuAction implements SelectionListener {

    private MenuItem menuItem;

    public abstract boolean isAvailable();
    public abstract String getToolTipText();
    public abstract void execute();
    public abstract String getText();

    /**
     * Default selection is handled exactly like a normal selection.
     */
    public void widgetDefaultSelected(SelectionEvent e) {
        widgetSelected(e);
    }

    public void widgetSelected(SelectionEvent selectionEvent) {
        execute();
    }

    /**
     * A null menu creates no item but still returns this, so builders can put the result in their
     * lists.
     */
    public MenuAction addTo(Menu menu) {
        if (menu != null) {
            menuItem = new MenuItem(menu, SWT.NONE);
            menuItem.setText(getText());
            menuItem.addSelectionListener(this);
        }
        return this;
    }

    protected void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public void dispose() {
        if (menuItem != null) {
            menuItem.dispose();
            menuItem = null;
        }
    }
}
