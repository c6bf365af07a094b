package app.ui;

/**
 * Transaction listener; each event arrives paired with its exception.
 */
public interface Callback3 {

  public void onEvent(Transaction2 transaction, CacheException exception);

  public void onComplete(Transaction2 transaction);
  
}
