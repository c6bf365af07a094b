/*
 * Runnable that tells each observer in the captured list that the node's key joined the given
 * transfer group; HandleManager.addKeyTransfer schedules it on OverdueWatcher after it has
 * released the keyGroups lock.
 */
package app.ui;

class KeyAddedTask implements Runnable {
    final HandleManager owner;

    private final CopyOnWriteList<TransferObserver3> observers;

    private final AbstractNode fileKey;

    private final TransferList group;

    private final ReadStream transfer;

    KeyAddedTask(HandleManager owner, CopyOnWriteList<TransferObserver3> tmpObservers, AbstractNode tmpKey,
            TransferList newGroup, ReadStream transfer) {
        this.owner = owner;
        observers = tmpObservers;
        fileKey = tmpKey;
        group = newGroup;
        this.transfer = transfer;
    }

    @Override
    public void run() {
        for (TransferObserver3 observer : observers) {
            observer.onKeyAdded(fileKey.getKey(), group, transfer);
        }
    }
}
