/*
 * Runnable that asks the same room to schedule a sync for the same user again.
 */
package app.ui;

class RejoinTask implements Runnable {
    final RoomSync sync;
    private final ElementKey userId;

    RejoinTask(RoomSync sync, ElementKey userId) {
        this.sync = sync;
        this.userId = userId;
    }

    public void run() {
        sync.room.scheduleSync(userId);
    }
}
