/*
 * Runnable adapter that rebuilds the given invite summary page when run.
 */
package app.ui;

class SummaryRefresher implements Runnable {
    final InviteSummaryPage page;

    SummaryRefresher(InviteSummaryPage page) {
        this.page=page;
    }

    public void run() {
        page.updateSummary();
    }
}
