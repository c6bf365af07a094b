/*
 * Callback interface with one no-argument method, onDone, extending ElementListener.
 */
package app.ui;

public interface DoneListener extends ElementListener {
  void onDone();
}
