/*
 * Handle on a running transfer: end it, request a line, read its counts.
 */
package app.ui;

public interface TransferHandle {
    void end();
    void request(int line);
    int getReceived();
    int getCompleted();
}
