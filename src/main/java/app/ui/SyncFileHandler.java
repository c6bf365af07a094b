/*
 * Receives added and removed files, reports pending work and can be flushed.
 */
package app.ui;

import java.io.File;

public interface SyncFileHandler {
    boolean hasPending();

    void onFileAdded(File file);

    void onFileRemoved(File file);

    void flush();
}
