/*
 * Stands for the notifications view in a snapshot and keeps its NotificationContainer, so
 * reopening the view reuses the notifications already collected. The delayed task scheduled at
 * construction calls run, which drops the container. After that, getItem builds a page with a new,
 * empty container.
 */
package app.ui;

class NotificationsPageNode extends ViewSnapshotBase implements Runnable {
    private NotificationContainer container;

    protected NotificationsPageNode(String name, NotificationContainer container) {
        super(name);
        this.container = container;
        // drop the cached container after ten minutes
        OverdueWatcher.INSTANCE.scheduleDelayed(600000L, this);
    }

    @Override
    public FolderSource getItem() {
        try {
            // Reads the field once, so the null check and the use see the same value even if run
            // clears the field in between.
            NotificationContainer c = container;
            if (c == null)
                return new NotificationsPage();
            else
                return new NotificationsPage(c);
        } catch (ClientException e) {
            return null;
        }
    }

    @Override
    public Perspective getFileSource() {
        return Perspective.NEWS;
    }

    public void run() {
        container = null;
    }
}
