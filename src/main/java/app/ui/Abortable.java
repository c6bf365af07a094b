/*
 * Lets a caller stop an operation; putChunk hands back its RecordSender as one.
 */
package app.ui;

public interface Abortable {
    void abort();
}
