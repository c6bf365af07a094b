/*
 * Calls refreshWeb on the owner when run, unless the owner has been disposed by then.
 */
package app.ui;

class UpdateIfAliveRunnable implements Runnable {
    final AccessControlPanel owner;

    UpdateIfAliveRunnable(AccessControlPanel owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        if (!owner.isDisposed()) {
            owner.refreshWeb();
        }
    }
}
