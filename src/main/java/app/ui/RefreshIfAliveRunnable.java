/*
 * Refreshes the owner's buttons when run, but only if the owner has not been disposed in the
 * meantime.
 */
package app.ui;

class RefreshIfAliveRunnable implements Runnable {
    final AccessControlPanel owner;

    RefreshIfAliveRunnable(AccessControlPanel owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        if (!owner.isDisposed()) {
            owner.refreshButtons();
        }
    }
}
