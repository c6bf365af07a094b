/*
 * Shutdown callback that stops the manager's single notifier executor; it does not use the result
 * argument.
 */
package app.ui;

class NotifierShutdownListener implements Callback4 {

    final HandleManager owner;

    NotifierShutdownListener(HandleManager owner) {
        this.owner = owner;
    }

    public void accept(StoreException2 result) {
        owner.executor.shutdown();
    }
}
