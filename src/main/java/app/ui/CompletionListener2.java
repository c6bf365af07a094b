/*
 * No-argument callback run once awaited work completes; DirectAccessManager queues these until its
 * service start flushes them.
 */
package app.ui;

public interface CompletionListener2 {
    void onComplete();
}
