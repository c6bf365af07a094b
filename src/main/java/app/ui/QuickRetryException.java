/*
 * Checked exception that, as a cause, gives RetryableIOException a two-second deadline.
 */
package app.ui;

public class QuickRetryException extends Exception {

  public QuickRetryException() {
  }

  public QuickRetryException(String cargo) {
    super(cargo);
  }

  public QuickRetryException(Exception inner) {
    super(inner);
  }
}
