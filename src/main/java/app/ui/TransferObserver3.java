package app.ui;

/**
 * This interface is called back upon updates made to the transfer list.
 */
public interface TransferObserver3 {

    /**
     * Called when a transfer target was added to a transfer.
     * 
     * @param handle
     *            the transfer target
     * @param group
     *            the new group Transfers are in
     * @param transfer
     *            the Transfer
     */
    void onTargetAdded(KeyPair handle, TransferList group,
        ReadStream transfer);

    /**
     * Called when a transfer target was removed from a transfer.
     * 
     * @param handle
     *            the transfer target
     * @param transfer
     *            the Transfer
     */
    void onTargetRemoved(KeyPair handle, ReadStream transfer);

    /**
     * Called when a key of the target's path was added to a transfer.
     * 
     * @param key
     *            the key of a node on the path to the target
     * @param group
     *            the new group Transfers are in
     * @param transfer
     *            the Transfer
     */
    void onKeyAdded(ElementKey key, TransferList group, ReadStream transfer);

    /**
     * Called when a key of the target's path was removed from a
     * transfer.
     * 
     * @param key
     *            the key of a node on the path to the target
     * @param group
     *            the group Transfers are in
     * @param transfer
     *            the Transfer
     */
    void onKeyRemoved(ElementKey key, TransferList group, ReadStream transfer);
}
