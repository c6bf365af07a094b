/*
 * Builds the sync popup menu the same way as the backup menu. fillActions creates each action once
 * against this context and adds its item. rebuildMenu disposes every item and re-adds, in list
 * order, those whose isAvailable is true. Setting the selection on this context before rebuildMenu
 * changes which entries appear.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class SyncContextMenuBuilder extends SyncContext {

    private final Menu menu;
    private final List actions;


    public SyncContextMenuBuilder(Shell shell, MainFacade facade) {
        super(shell, facade);
        this.menu = new Menu(shell, SWT.POP_UP);
        this.actions = new ArrayList();
    }

    public void fillActions(boolean shareRoot) {
        actions.add(new AddSynchronizationAction(this).addTo(menu));
        actions.add(new RemoveSyncAction(this).addTo(menu));
        actions.add(new SeparatorAction().addSeparator(menu));
        actions.add(new SyncToLocalAction(this).addTo(menu));
        // Share roots get no show-online entry, and rebuildMenu never adds it because it is not in
        // the list.
        if (!shareRoot)
            actions.add(new ShowOnlineSyncAction(this).addTo(menu));
        actions.add(new ShowOnDiskAction(this).addTo(menu));
        actions.add(new ShowSyncLogAction(this).addTo(menu));
    }

    public void rebuildMenu() {
        // Disposing first empties the menu, so re-adding creates no duplicate entries.
        for (Iterator it = actions.iterator(); it.hasNext();)
            ((MenuAction) it.next()).dispose();
        int i = 0;
        for (Iterator it = actions.iterator(); it.hasNext();) {
            MenuAction action = (MenuAction) it.next();
            if (action.isAvailable()) {
                action.addTo(menu);
                i++;
            }
        }

    }

    public Menu getMenu() {
        return menu;
    }
}
