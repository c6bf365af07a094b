/*
 * Runnable queued by HandleManager.dispatchStart; on the notifier thread it asks the owner to
 * fetch the handle's item for the transfer.
 */
package app.ui;

class StartTransferTask implements Runnable {

    final HandleManager owner;

    private final KeyPair node;

    private final ReadStream transfer;

    StartTransferTask(HandleManager owner, KeyPair node, ReadStream transfer) {
        this.owner = owner;
        this.node = node;
        this.transfer = transfer;
    }

    @Override
    public void run() {
        owner.requestTransfer(node, transfer);
    }
}
