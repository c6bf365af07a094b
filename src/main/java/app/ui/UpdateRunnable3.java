/*
 * Runs the dialog's update when onResult queues it on the display thread through asyncExec.
 */
package app.ui;

class UpdateRunnable3 implements Runnable {
    final EditDetailsDialog owner;

    UpdateRunnable3(EditDetailsDialog owner_) {
        owner = owner_;
    }

    public void run() {
        owner.update();
    }
}
