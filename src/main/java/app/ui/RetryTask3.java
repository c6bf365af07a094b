/*
 * Deferred task that repeats the controller's range-time request with the same arguments;
 * DataListener schedules it 30 seconds after a cache or transport failure.
 */
package app.ui;

class RetryTask3 implements Runnable {
    final DataListener owner;
    private final FragmentCache peer;
    private final double speed;
    private final MediatorRecord listener;

    RetryTask3(DataListener owner, FragmentCache peer, double speed, MediatorRecord listener) {
        this.owner = owner;
        this.peer = peer;
        this.speed = speed;
        this.listener = listener;
    }

    public void run() {
        this.owner.owner.sendRequest(this.peer, this.speed, this.listener);
    }
}
