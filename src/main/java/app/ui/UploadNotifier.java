/*
 * Releases the transport object for each extra entry's data; the extras list is captured from the
 * payload at construction.
 */
package app.ui;

import java.util.ArrayList;

class UploadNotifier implements Runnable {
    final UploadManager2 manager;
    private final ArrayList extras;

    UploadNotifier(UploadManager2 manager, UploadListMessage payload) {
        this.manager = manager;
        extras = payload.getExtras();
    }

    @Override
    public void run() {
        for (UploadEntryMessage e : (ArrayList<UploadEntryMessage>) extras)
            manager.transport.getOrCreate(e.getData()).onRelease();
    }
}
