/*
 * Re-reads and redraws the header's quota text when ServiceLocator runs it.
 */
package app.ui;

class QuotaRefreshRunnable implements Runnable {
    final NavigationHeader header;

    QuotaRefreshRunnable(NavigationHeader header) {
        this.header = header;
    }

    public void run() {
        header.refreshQuota();
    }
}
