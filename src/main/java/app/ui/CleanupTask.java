/*
 * Runs the cleanup through the background thread, reporting to the page's ProgressTask, then posts
 * the UI follow-up with asyncExec. Success shows a completion box, a TaskAbortException returns to
 * DECIDE, and the cursor is reset in every outcome while the page exists.
 */
package app.ui;

/**
 * Background task that runs the cleanup and reports its progress.
 */
class CleanupTask implements Runnable {

    final CleanupPage page;

    CleanupTask(CleanupPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        try {
            page.progressDialog.warn(Messages2.getString("CloudBox.Cleanup.Progress.SubTask"));
            page.mainFacade.getBackgroundThread().applyCleanup(page.progressDialog);
            page.progressDialog.warn("");
            page.progressDialog.done();
            if (!page.isDisposed()) {
                page.getDisplay().asyncExec(new CleanupDoneRunnable(this));
            }
        } catch (CacheException e) {
            // Cache, item and interruption failures go to the progress task. The interruption
            // branch first restores the thread's interrupt status.
            page.progressDialog.exception(e);
        } catch (ItemException e) {
            page.progressDialog.exception(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            page.progressDialog.exception(e);
        } catch (TaskAbortException e) {
            // A TaskAbortException returns to DECIDE without an error box.
            if (!page.isDisposed()) {
                page.getDisplay().asyncExec(new ReturnToDecideRunnable(this));
            }
        } finally {
            if (!page.isDisposed()) {
                page.getDisplay().asyncExec(new CursorResetRunnable(this));
            }
        }
    }
}
