/*
 * Runnable that reports to each captured observer that the node's key left a transfer group;
 * HandleManager.removeTransfer schedules one for each ancestor below the chat room, and the group
 * passed may be null or empty.
 */
package app.ui;

class KeyRemovedTask implements Runnable {
    final HandleManager owner;

    private final CopyOnWriteList<TransferObserver3> observers;

    private final AbstractNode fileKey;

    private final TransferList group;

    private final ReadStream transfer;

    KeyRemovedTask(HandleManager owner, CopyOnWriteList<TransferObserver3> tmpObservers, AbstractNode tmpKey,
            TransferList tmpGroup, ReadStream transfer) {
        this.owner = owner;
        observers = tmpObservers;
        fileKey = tmpKey;
        group = tmpGroup;
        this.transfer = transfer;
    }

    @Override
    public void run() {
        for (TransferObserver3 observer : observers) {
            observer.onKeyRemoved(fileKey.getKey(), group, transfer);
        }
    }
}
