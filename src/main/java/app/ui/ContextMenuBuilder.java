/*
 * Builds the backup popup menu and owns its action list. fillActions creates each action once and
 * adds its menu item. rebuildMenu later disposes every item and re-adds only those whose
 * isAvailable is true. This builder is itself the ActionContext2 handed to each context action, so
 * setting the sync item before rebuildMenu changes what they report.
 */
package app.ui;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class ContextMenuBuilder extends ActionContext2 {

    private final Menu menu;
    private final List actions;


    public ContextMenuBuilder(Shell shell, MainFacade facade) {
        super(shell, facade);
        this.menu = new Menu(shell, SWT.POP_UP);
        this.actions = new LinkedList();
    }


    public void fillActions(boolean shareRoot) {
        actions.add(new AddBackupFolderAction(this).addTo(menu));
        actions.add(new RemoveBackupAction(this).addTo(menu));
        actions.add(new SeparatorAction().addSeparator(menu));
        actions.add(new BackupNowAction(this).addTo(menu));
        actions.add(new BackupSettingsAction(this).addTo(menu));
        // Share roots get no show-online entry, and rebuildMenu cannot bring one back because it
        // is not in the list.
        if (!shareRoot)
            actions.add(new ShowOnlineAction(this).addTo(menu));
        actions.add(new ShowOnDiskAction3(this).addTo(menu));
        actions.add(new ShowLogAction(this).addTo(menu));
    }

    /**
     * Disposing every item before re-adding keeps menu order equal to list order. Unavailable
     * actions stay in the list without a menu item, ready for the next rebuild.
     */
    public void rebuildMenu() {
        for (Iterator it = actions.iterator(); it.hasNext();)
            ((MenuAction) it.next()).dispose();
        for (Iterator it = actions.iterator(); it.hasNext();) {
            MenuAction action = (MenuAction) it.next();
            if (action.isAvailable())
                action.addTo(menu);
        }
    }

    public Menu getMenu() {
        return menu;
    }
}
