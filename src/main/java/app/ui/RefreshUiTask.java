/*
 * Task queued by InstallHandler after the manager has started. It refreshes the content of every
 * main window returned by the UI and asks each window's status area to refresh.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

class RefreshUiTask implements Runnable {
    final InstallHandler owner;

    RefreshUiTask(InstallHandler handler) {
        owner = handler;
    }

    public void run() {
        ArrayList<MainFacade> windows = ServiceLocator.getUi().getFacades();
        for (Iterator<MainFacade> it = windows.iterator(); it.hasNext(); ) {
            MainFacade facade = it.next();
            facade.getContentFacade().refresh();
            facade.getStatusFacade().requestRefresh();
        }
    }
}
