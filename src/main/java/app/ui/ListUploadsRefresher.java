/*
 * Requests the list uploads again from the start and reschedules itself.
 */
package app.ui;

class ListUploadsRefresher implements Runnable {
    final UploadManager2 manager;
    private final UploadSender sender;
    private final MediatorRecord record;

    ListUploadsRefresher(UploadManager2 manager, UploadSender sender, MediatorRecord record) {
        this.manager = manager;
        this.sender = sender;
        this.record = record;
    }

    @Override
    public void run() {
        manager.queueListUploads(sender, null, 0, record, false);
        // Because it reschedules itself, this repeats every 12 hours (12 * 60 * 60000 ms).
        OverdueWatcher.INSTANCE.scheduleDelayed(12 * 60 * 60000, this);
    }
}
