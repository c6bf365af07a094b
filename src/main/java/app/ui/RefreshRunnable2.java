/*
 * Timer task that re-points the sharing status facade at the selection model's current base
 * entity.
 */
package app.ui;

class RefreshRunnable2 implements Runnable {
  final SharingStatusFacade owner;
  RefreshRunnable2(SharingStatusFacade owner) {
    this.owner = owner;
  }
  public void run() {
    owner.setSharedItem(
        owner.mainFacade.getSessionFacade()
                          .getSelectionModel()
                          .getBaseEntity());
  }
}
