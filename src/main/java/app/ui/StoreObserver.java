/*
 * Relays transfer queue changes to cached items: additions update the item's transfer state, and
 * removals notify the item. Keys that are not in the store are ignored, and the target variants
 * use the inner key of the pair.
 */
package app.ui;

/**
 * registers a transfer per item or folder
 */
/* package */class StoreObserver implements TransferObserver3 {

  private final ItemStore2 store;

  public StoreObserver(ItemStore2 store) {
    this.store = store;
  }

  @Override
  public void onKeyAdded(ElementKey id, TransferList transferList, ReadStream transfer) {
    // Uses findItem only, so items missing from the cache are not created here.
    AbstractItemNode item = (AbstractItemNode)store.findItem(id);
    if (item != null)
      item.updateTransfer(transferList, transfer);
  }

  @Override
  public void onKeyRemoved(ElementKey id, TransferList transferList, ReadStream transfer) {
    AbstractItemNode item = (AbstractItemNode)store.findItem(id);
    if (item != null)
      item.notifyTransfer(transfer);
  }

  @Override
  public void onTargetAdded(KeyPair id, TransferList transferList, ReadStream transfer) {
    onKeyAdded(id.getInnerKey(), transferList, transfer);
  }

  @Override
  public void onTargetRemoved(KeyPair id, ReadStream transfer) {
    AbstractItemNode item = (AbstractItemNode)store.findItem(id.getInnerKey());
    if (item != null)
      item.notifyTransfer(transfer);
  }
}
