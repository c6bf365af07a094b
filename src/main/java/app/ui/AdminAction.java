package app.ui;

import java.util.Collections;
import java.util.List;

/**
 * An action that stands for a submenu: its menu item opens a menu of the actions getChildren
 * gives, built each time the menu opens (see SubMenuContribution). The entry itself runs nothing.
 * Subclasses make themselves ready in createSubmenu and list their entries in getChildren; a null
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

    /** Choosing the submenu entry itself does nothing; its children act. */
    @Override
    protected void doAction(Selection selection, int accelerator) {
    }
}
