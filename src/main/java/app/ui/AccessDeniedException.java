/*
 * Checked error for denied access, optionally wrapping a not-logged-in cause.
 */
package app.ui;

public class AccessDeniedException extends ClientException {

  public AccessDeniedException() {
    super();
  }

  public AccessDeniedException(NotLoggedInException cause) {
    super(cause);
  }

}
