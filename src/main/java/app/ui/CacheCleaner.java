/*
 * Keeps the object cache within its space limit by calling ensureSpace, logging failures, then
 * rescheduling itself every 600000 ms.
 */
package app.ui;

import java.io.IOException;

class CacheCleaner implements Runnable {
    final ObjectCache owner;

    CacheCleaner(ObjectCache store) {
        owner = store;
    }

    public void run() {
        try {
            owner.ensureSpace();
        } catch (CacheFullException2 e) {
            owner.log.info(e.toString());
        } catch (IOException e) {
            owner.log.info("Exception cleaning cache", e);
        }
        // Schedule the next run.
        OverdueWatcher.INSTANCE.scheduleDelayed(600000L, this);
    }
}
