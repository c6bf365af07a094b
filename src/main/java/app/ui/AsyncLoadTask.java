/*
 * Looks up the router address for its owning check task, stores it there and asks the task to
 * refresh; on IOException the old address stays and no refresh happens.
 */
package app.ui;

import java.io.IOException;

class AsyncLoadTask implements Runnable {
    final ConnectionCheckTask owner;

    AsyncLoadTask(ConnectionCheckTask task) {
        super();
        owner = task;
    }

    public void run() {
        try {
            owner.routerAddress = owner.detectRouterAddress();
            owner.requestRefresh();
        } catch (IOException ignore) {
        }
    }
}
