package app.ui;

import java.io.File;

/**
 * Row for a recorded past download, keyed by the record's key.
 */
public class RecentItemFacade extends TransferItemFacade {

    private DownloadRecord downloadRecord;

    public RecentItemFacade(ItemModel context, DownloadRecord item) {
        super(context, item.getKey());
        downloadRecord = item;
    }

    @Override
    public void remove() {
        // The record's own key: it needs no lookup of the item, which fails once it is gone.
        App.getStore().getAccountStore().remove(downloadRecord.getKey());
    }

    /**
     * Returns the nearest existing file or directory along the recorded path.
     */
    @Override
    public File getParentDirectory() {
        String path = downloadRecord.getPath();
        if (path == null) {
            return super.getParentDirectory();
        }
        File parentFile = new File(path);
        // Walks up until an ancestor exists, e.g. "/a/b/c.txt" with only "/a" present returns
        // "/a". Returns null if no ancestor exists.
        while (parentFile != null && !parentFile.exists()) {
            parentFile = parentFile.getParentFile();
        }
        return parentFile;
    }

    @Override
    protected long getSizeBytes() {
        return downloadRecord.getTimestamp();
    }

    @Override
    protected String getStatusText() {
        return isAvailable() ? Messages2.getString("RecentItemFacade.0") : Messages2.getString("RecentItemFacade.1");
    }

    @Override
    public boolean isStopped() {
        return !isAvailable();   
    }

    @Override
    public void start() throws ErrorEvent {
        try {
            // An UnavailableException is ignored. On interruption the thread's interrupt flag is set again
            // so callers can still see it.
            getItem().applyTo(null, new NoopListener(), Clock.now());
        } catch (UnavailableException e) {
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

}
