package app.ui;

/**
 * Opens the download window for the owner's main facade.
 * 
 */
class RefreshMainFacadeTask implements Runnable {

    final DownloadToCacheAction owner;


    /** Constructor. */
    RefreshMainFacadeTask(final DownloadToCacheAction owner) {
        this.owner = owner;
    }

    /**
     * The owner's main facade is read when the task runs, not at construction.
     */
    public void run() {
        DownloadsManager.open(owner.getMainFacade());
    }

}
