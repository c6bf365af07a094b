/*
 * CacheException subtype whose three constructors pass no argument, a message or a cause straight
 * to the parent.
 */
package app.ui;

public class PurchaseException extends CacheException {
  public PurchaseException() {
    super();
  }

  public PurchaseException(String s) {
    super(s);
  }

  public PurchaseException(Throwable cause) {
    super(cause);
  }
}
