package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Fills an SWT menu with items for actions. Push, check and radio items are made through
 * MenuContribution, so a submenu action (AdminAction) becomes a cascading submenu and an
 * EmptyMenuItem a separator. The "IfEnabled" forms leave out actions that are disabled now; a
 * null action adds nothing.
 */
public class MenuBuilder {

    private final Menu menu;

    public MenuBuilder(Menu menu) {
        this.menu = menu;
    }

    public Menu getMenu() {
        return menu;
    }

    private void add(Action2 action, int style, boolean onlyIfEnabled) {
        if (action == null || (onlyIfEnabled && !action.isEnabled())) {
            return;
        }
        MenuContribution.createContribution(menu, action, style);
    }

    public void addSeparator() {
        // No separator at the top of the menu or right after another one.
        int count = menu.getItemCount();
        if (count > 0 && (menu.getItem(count - 1).getStyle() & SWT.SEPARATOR) == 0) {
            new MenuItem(menu, SWT.SEPARATOR);
        }
    }

    public void addPushItem(Action2 action) {
        add(action, SWT.PUSH, false);
    }

    public void addCheckItem(Action2 action) {
        add(action, SWT.CHECK, false);
    }

    public void addRadioItem(Action2 action) {
        add(action, SWT.RADIO, false);
    }

    public void addPushItemIfEnabled(Action2 action) {
        add(action, SWT.PUSH, true);
    }

    public void addPushEntry(AdminAction action) {
        add(action, SWT.PUSH, false);
    }

    public void addCheckEntry(AdminAction action) {
        add(action, SWT.CHECK, false);
    }

    public void addRadioEntry(AdminAction action) {
        add(action, SWT.RADIO, false);
    }

    public void addPushEntryIfEnabled(AdminAction action) {
        add(action, SWT.PUSH, true);
    }

    public void addCheckEntryIfEnabled(AdminAction action) {
        add(action, SWT.CHECK, true);
    }

    public void addRadioEntryIfEnabled(AdminAction action) {
        add(action, SWT.RADIO, true);
    }
}
