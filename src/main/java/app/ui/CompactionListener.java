/*
 * Callback for a compaction run: a start with the segment count, percent progress, then done.
 */
package app.ui;

public interface CompactionListener {
    void onStart(int segmentCount);

    void onProgress(int percent);

    void done();
}
