package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Home" toolbar button listener. Logs the usage event and navigates to the
 * DECIDE page.
 */
class HomeSelectionListener extends SelectionAdapter {

    private final MainFacade facade;
    final NavigationHeader header;

    HomeSelectionListener(NavigationHeader header, MainFacade facade) {
        this.header = header;
        this.facade = facade;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The usage event is logged under the current session's user id before navigating.
        CloudSyncScheduler.scheduleAll(new ActionUsageEvent(Services2.getConfig().getSession().getUserId().toLong(), "RA-Home", false));
        facade.removeItem(NavigationTarget.DECIDE);
    }
}
