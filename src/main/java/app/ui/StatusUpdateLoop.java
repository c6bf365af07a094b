/*
 * Background loop that checks two flags on a StatusService every 500 ms. When either flag is set,
 * it recomputes the overall sync state under the service's lock. The state is chosen by priority
 * from the failure sets, pause flags, in-progress sets, pending items and notification count. A
 * STATUS_CHANGED event carrying copies of the item sets is fired when the state changes or when a
 * forced update was asked for.
 */
package app.ui;

import java.util.HashSet;

class StatusUpdateLoop implements Runnable {
    private final StatusService owner;

    StatusUpdateLoop(StatusService service) {
        this.owner = service;
    }

    public void run() {
        try {
            while(!Thread.interrupted()) {
                // getAndSet(false) consumes each flag, so a request made during an update is
                // picked up on the next pass rather than lost.
                boolean pending = this.owner.refreshNeeded.getAndSet(false);
                boolean forced = this.owner.jobsChanged.getAndSet(false);
                if(forced || pending) {
                    this.updateStatus(forced);
                }

                Thread.sleep(500L);
            }
        } catch (InterruptedException e) {
            StatusService.log.debug(new StringBuilder("UpdateThread interrupted:").append(e.getMessage()).toString());
        }

    }

    private void updateStatus(boolean forceUpdateEvent) {
        synchronized(this.owner.lock) {
            StatusService.log.debug(new StringBuilder("entering. forceUpdateEvent: ").append(forceUpdateEvent).toString());
            SyncState state = SyncState.NORMAL;
            this.owner.refreshPendingItems();
            this.owner.pruneSyncItems();
            boolean mainPaused = App.getInstance().getMonitor() != null?App.getInstance().getMonitor().isPaused():false;
            boolean backupPaused = Services2.getHost().getWorkerPool() != null?Services2.getHost().getWorkerPool().isPaused():false;
            boolean uploadPaused = Services2.getHost().getDispatcher() != null?Services2.getHost().getDispatcher().isPaused():false;
            // While offline the state stays NORMAL. The checks run in priority order, so a failed
            // backup together with a paused monitor yields WARNING, not PAUSED.
            if(App.getStore().isOnline()) {
                if(!this.owner.backupFailed.isEmpty() || !this.owner.syncFailed.isEmpty()) {
                    state = SyncState.WARNING;
                } else if(mainPaused || backupPaused || uploadPaused) {
                    state = SyncState.PAUSED;
                } else if(!this.owner.backupInProgress.isEmpty()) {
                    state = SyncState.BACKUP_IN_PROGRESS;
                } else if(this.owner.hasActiveJobs()) {
                    state = SyncState.SYNC_IN_PROGRESS;
                } else if(this.owner.pendingItems.size() > 0) {
                    state = SyncState.UPLOAD_IN_PROGRESS;
                } else if(AppContext.isApplicationSet() && App.getInstance().getReader().getItemCount() > 0) {
                    state = SyncState.NOTIFICATIONS;
                }
            }

            if(state != this.owner.state || forceUpdateEvent) {
                this.owner.state = state;
                StatusService.log.debug(new StringBuilder("new status: ").append(state.toString()).toString());
                // The sets are copied so listeners get a snapshot that later changes by this loop
                // cannot alter.
                ItemSets itemSets = new ItemSets(new HashSet<>(this.owner.backupInProgress), new HashSet<>(this.owner.syncFailed), new HashSet<>(this.owner.backupFailed), new HashSet<>(this.owner.pendingItems));
                this.owner.eventBus.fireSync(EventType2.STATUS_CHANGED, this.getClass().getName(), state, itemSets);
            }

        }
    }
}
