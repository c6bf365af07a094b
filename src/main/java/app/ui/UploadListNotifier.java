package app.ui;

import java.util.Map;
import java.util.Set;

/**
 * Runs on the notifier thread and calls onOpen once for each upload in manager.uploads.
 */
class UploadListNotifier implements Runnable{
    final UploadManager manager;
    private final TransferObserver listener;

    UploadListNotifier(UploadManager manager, TransferObserver listener){
        this.manager = manager;
        this.listener = listener;
    }

    public void run() {
        for (Map.Entry entry : (Set<Map.Entry>) manager.uploads.entrySet()) {
            listener.onOpen((BlobIdData) entry.getKey(), (UploadStatus) entry.getValue());
        }
    }
}
