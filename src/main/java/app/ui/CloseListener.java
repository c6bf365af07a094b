/*
 * Listener with a single no-argument onClose callback, extending ElementListener.
 */
package app.ui;

public interface CloseListener extends ElementListener {
  public void onClose();

}
