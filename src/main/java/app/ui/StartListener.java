/*
 * Callback interface with one no-argument method, onStart, extending ElementListener.
 */
package app.ui;

public interface StartListener extends ElementListener {
  void onStart();
}
