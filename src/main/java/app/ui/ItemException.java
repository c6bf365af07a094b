/*
 * Checked item failure whose query methods classify the wrapped cause by type, telling deleted,
 * denied, transient and permanent element errors apart.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class ItemException extends ClientException {

  public ItemException() {
    super("The requested item is empty, maybe it has been deleted or you are not logged in");
  }

  public ItemException(Exception e) {
    super(e);
  }

  public ItemException(ElementException cause) throws ItemException {
    super(cause, cause.getUserMessage());
  }

  public ItemException(String string) {
    super(string);
  }

  public ItemException(Exception e, String string) {
    super(e, string);
  }

  public ItemException(TaskAbortException taskAbortException) {
    super(taskAbortException);
  }

  /**
   * Never returns null: an exception without a message reports its class's simple name, for
   * example "ItemException" for a plain instance.
   */
  @Override
  public String getMessage() {
    String m = super.getMessage();
    if (m != null)
      return m;
    return getClass().getSimpleName();
  }
  /**
   * True only when the cause is an ElementException flagged permanent; any other cause, or no
   * cause, gives false.
   */
  public boolean isRecoverable() {
    Throwable cause = getCause();
    if (cause instanceof ElementException && ((ElementException)cause).isPermanent())
      return true;
    return false;
  }
  public boolean isDeleted() {
    return getCause() instanceof ElementDeletedException;
  }
  public boolean isAccessDenied() {
    return getCause() instanceof ElementSecurityException ||
    getCause() instanceof NotLoggedInException;
  }
  /**
   * Causes treated as worth retrying are reception failures, AppException, elements not yet
   * arrived, and java.util.concurrent timeouts.
   */
  public boolean isTransient() {
    return getCause() instanceof ElementReceptionFailedException ||
      getCause() instanceof AppException ||
      (getCause() instanceof ElementNotYetArrivedException) ||
      (getCause() instanceof TimeoutException);
  }



}
