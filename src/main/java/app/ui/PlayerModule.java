/*
 * Task that DirectAccessManager.start hands to the file system service. When it runs, it registers
 * a shutdown listener and then flushes the manager's queued callbacks.
 */
package app.ui;

class PlayerModule implements Runnable {
    final DirectAccessManager owner;

    PlayerModule(DirectAccessManager manager) {
        owner = manager;
    }

    public void run() {
        PlayerStopListener it = new PlayerStopListener(this);
        AppContext.getInstance().addShutdownHook(it);
        // After this, addCallback runs callbacks at once and query no longer throws LoadException.
        owner.flushCallbacks();
    }
}
