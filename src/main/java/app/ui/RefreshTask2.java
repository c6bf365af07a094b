/*
 * Resets the host's cache for one content item; SharePermissionOperation schedules it when it sets
 * the flag.
 */
package app.ui;

class RefreshTask2 implements Runnable {

    private final Content2 target;
    final SharePermissionOperation owner;

    RefreshTask2(SharePermissionOperation operation, Content2 data) {
        this.owner = operation;
        this.target = data;
    }

    public void run() {
        Services2.getHost().resolveCache(target).reset();
    }
}
