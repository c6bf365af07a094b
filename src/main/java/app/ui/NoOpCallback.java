/*
 * Callback3 that ignores both outcomes.
 */
package app.ui;

public class NoOpCallback implements Callback3 {

  public void onError(Transaction2 transaction, CacheException exception) {
    // no op
  }

  public void onSuccess(Transaction2 transaction) {
    // no op
  }

}
