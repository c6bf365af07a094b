/*
 * Clears a RemoteFolder's matched node and matched listener when a DELETED event arrives; other
 * event types are ignored.
 */
package app.ui;

class DeletedStateListener implements ResultCallback3 {
    final RemoteFolder owner;

    DeletedStateListener(RemoteFolder folder) {
        owner = folder;
    }

    public void onResult(SyncElement element, EventType eventType, Object data) {
        if(eventType == EventType.DELETED) {
            // Locked on the folder so both fields change together.
            synchronized(this.owner) {
                this.owner.matchedNode = null;
                this.owner.matchedListener = null;
            }
        }

    }
}
