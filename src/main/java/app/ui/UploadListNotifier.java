/*
 * Runnable that replays every registered upload to a newly set observer via onOpen. The map is
 * copied under the manager's lock, so the callbacks run without it and later changes do not
 * disturb the loop.
 */
package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class UploadListNotifier implements Runnable{
    final UploadManager manager;
    private final TransferObserver listener;

    UploadListNotifier(UploadManager manager, TransferObserver listener){
        this.manager = manager;
        this.listener = listener;
    }

    public void run() {
        Map snapshot;
        synchronized (manager) {
            snapshot = new LinkedHashMap(manager.uploads);
        }
        for (Map.Entry entry : (Set<Map.Entry>) snapshot.entrySet()) {
            listener.onOpen((BlobIdData) entry.getKey(), (UploadStatus) entry.getValue());
        }
    }
}
