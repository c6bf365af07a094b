/*
 * Handles the restore-all button by scheduling a usage event tagged RA-RestoreAll and then passing
 * NavigationTarget.RESTORE to the context's removeItem.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RestoreAllListener extends SelectionAdapter {
    private final MainFacade context;
    final CloudRestorePanel panel;

    RestoreAllListener(CloudRestorePanel panel, MainFacade context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        // The event is scheduled before removeItem, so it is recorded even if that call throws.
        CloudSyncScheduler.scheduleAll(new ActionUsageEvent(Services2.getConfig().getUserId().toLong(), "RA-RestoreAll", false));
        this.context.removeItem(NavigationTarget.RESTORE);
    }
}
