/*
 * Creates each notifier executor thread as a daemon named TransferNotifierWorker, so it does not
 * keep the JVM alive at exit.
 */
package app.ui;

import java.util.concurrent.ThreadFactory;

class NotifierThreadFactory implements ThreadFactory {

    final HandleManager owner;

    NotifierThreadFactory(HandleManager owner) {
        this.owner = owner;
    }

    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "TransferNotifierWorker");
        thread.setDaemon(true);
        return thread;
    }
}
