/*
 * Unit of work a job queues and performs on its loop thread.
 */
package app.ui;

public interface Task {
    void perform();
}
