/*
 * Pacing contract: waitForSpace is told each sent size, and setSendRate changes the allowed rate.
 */
package app.ui;

public interface SendQueue {
    boolean isFull();

    void waitForSpace(long size) throws InterruptedException;

    void setSendRate(int rate);
}
