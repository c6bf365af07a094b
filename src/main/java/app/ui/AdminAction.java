package app.ui;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * An action that stands for a submenu: its menu item opens a menu of the actions getChildren
 * gives, built each time the menu opens (see SubMenuContribution). Run as an action of its own (the
 * debug menu's key shortcut), it opens its entries as a pop-up menu over the window. Subclasses make themselves ready in createSubmenu and list their entries in getChildren; a null
 * entry in the list is left out of the menu.
 */
public abstract class AdminAction extends Action2 {

    /** Makes this submenu ready for the facade and selection source, keeping its own name. */
    public AdminAction createSubmenu(MainFacade mainFacade, ViewState selectionSource) {
        initFacadeOnly(mainFacade, selectionSource);
        return this;
    }

    /** Makes this submenu ready under the given name. */
    public AdminAction initSubmenu(MainFacade mainFacade, String name, ViewState selectionSource) {
        initFacade(mainFacade, name, selectionSource);
        return this;
    }

    /** The actions of the submenu, in menu order; an EmptyMenuItem is a separator. */
    public List getChildren() throws ItemException {
        return Collections.emptyList();
    }

    /** The children as an array; none when they cannot be read. */
    public Action2[] getMenuEntries() {
        try {
            List children = getChildren();
            return children == null ? new Action2[0] : (Action2[]) children.toArray(new Action2[children.size()]);
        } catch (ItemException e) {
            return new Action2[0];
        }
    }

    /** False for a submenu whose entry only opens its children. */
    public boolean isActionable() {
        return true;
    }

    /**
     * Run by a key (KeyShortcutListener), not from a menu: shows the entries as a pop-up menu over
     * the window of this action, or the active one; nothing without a window.
     */
    @Override
    protected void doAction(Selection selection, int accelerator) {
        Shell shell = getWindowShell();
        if (shell == null) {
            shell = ServiceLocator.getDisplay().getActiveShell();
        }
        if (shell == null) {
            return;
        }
        Menu popup = new Menu(shell, SWT.POP_UP);
        WidgetFactory.disposeAfterHide(popup, popup);
        MenuBuilder builder = new MenuBuilder(popup);
        for (Action2 entry : getMenuEntries()) {
            builder.addPushItem(entry);
        }
        popup.setVisible(true);
    }
}
