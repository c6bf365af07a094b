/*
 * Listener whose single callback receives a boolean active state.
 */
package app.ui;

public interface FlagListener extends ElementListener {
  void setActive(boolean active);
}
