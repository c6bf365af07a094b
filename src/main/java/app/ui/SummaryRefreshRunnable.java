/*
 * Runs the page's summary refresh on the UI thread, skipping it once the page is disposed.
 */
package app.ui;

class SummaryRefreshRunnable implements Runnable {
    final CleanupPage page;

    SummaryRefreshRunnable(CleanupPage page) {
        this.page = page;
    }

    public void run() {
        if (!page.isDisposed()) {
            page.refreshSummary();
        }
    }
}
