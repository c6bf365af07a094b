/*
 * Calls the owner's refreshWeb when run, and skips it if the owner was disposed between scheduling
 * and running.
 */
package app.ui;

/** Reloads the web accesses */
class ReloadIfAliveRunnable implements Runnable {
    final AccessControlPanel owner;

    ReloadIfAliveRunnable(AccessControlPanel owner) {
        super();
        this.owner = owner;
    }

    /** @see java.lang.Runnable#run() */
    public void run() {
        if (!owner.isDisposed()) {
            owner.refreshWeb();
        }
    }
}
