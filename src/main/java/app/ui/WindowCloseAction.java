/*
 * Closes the window shell that belongs to this action; with no shell the action does nothing.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

public class WindowCloseAction extends Action2 {
    @Override
    public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
        return super.initFacade(facade, ActionSet.WINDOW_CLOSE, state);
    }

    @Override
    protected void doAction(Selection selection, int item) {
        Shell shell = getWindowShell();
        if (shell != null) {
            shell.close();
        }
    }
}
