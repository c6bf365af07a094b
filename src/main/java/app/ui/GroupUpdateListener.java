/*
 * On a successful transaction, schedules updateView on every main facade; onError does nothing.
 */
package app.ui;

class GroupUpdateListener implements Callback3 {
  final FavoriteClickTask owner;

  GroupUpdateListener(FavoriteClickTask owner) {
    this.owner = owner;
  }

  public void onError(Transaction2 transaction, CacheException e) {
  }

  public void onSuccess(Transaction2 transaction) {
    ServiceLocator.asyncExec(new RefreshAllRunnable2(this));
  }
}
