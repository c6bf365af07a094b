/*
 * Callback with one method per outcome of a Transaction2: onError with the CacheException, or
 * onSuccess.
 */
package app.ui;

public interface Callback3 {

  public void onError(Transaction2 transaction, CacheException exception);

  public void onSuccess(Transaction2 transaction);
  
}
