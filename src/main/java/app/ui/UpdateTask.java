package app.ui;

/**
 * Re-applies the current selection source and item.
 */
class UpdateTask implements Runnable {
  final SelectionSummaryFacade owner;
  UpdateTask(SelectionSummaryFacade owner) throws ItemException {
    this.owner = owner;
  }
  /**
   * Re-runs setSelectedSource with the stored values, so the item's owner and folder are resolved
   * again.
   */
  public void run() {
    owner.setSelectedSource(owner.selectionSource, owner.selectedItem);
  }
}
