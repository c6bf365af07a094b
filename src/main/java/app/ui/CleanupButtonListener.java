/*
 * Handles the cleanup button by scheduling a usage event tagged RA-Cleanup and then passing
 * NavigationTarget.CLEANUP to the context's removeItem.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CleanupButtonListener extends SelectionAdapter {
    private final MainFacade context;
    final CloudRestorePanel panel;

    CleanupButtonListener(CloudRestorePanel panel, MainFacade context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The event is scheduled before removeItem, so it is recorded even if that call throws.
        CloudSyncScheduler.scheduleAll(new ActionUsageEvent(Services2.getConfig().getUserId().toLong(), "RA-Cleanup", false));
        this.context.removeItem(NavigationTarget.CLEANUP);
    }
}
