/*
 * Runs the browse action that BrowseListener queued. It schedules a usage event tagged RA-Browse,
 * passes BROWSE to removeItem, then shows the root store in a new cloudbox perspective item.
 */
package app.ui;

class BrowseTask implements Runnable {
    private final MainFacade context;
    final BrowseListener listener;

    BrowseTask(BrowseListener browseListener, MainFacade context) {
        this.listener = browseListener;
        this.context = context;
    }
    @Override // java.lang.Runnable
    public void run() {
        try {
            CloudSyncScheduler.scheduleAll(new ActionUsageEvent(Services2.getConfig().getUserId().toLong(), "RA-Browse", false));
            this.context.removeItem(NavigationTarget.BROWSE);
            this.context.getSessionFacade().showContext(Perspective.CLOUDBOX.createItem(), ItemManager.getRootStore());
        } catch (AccessDeniedException e) {
            // An AccessDeniedException from any of the three steps appears in the panel's error
            // row; other exceptions propagate.
            this.listener.panel.handleError(e);
        } finally {
            // Runs on success and on failure, so the wait cursor never sticks; null restores the
            // default cursor.
            this.listener.panel.getShell().setCursor(null);
        }
    }
}
