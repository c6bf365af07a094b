/*
 * Callback interface with one no-argument method, onStop, extending ElementListener.
 */
package app.ui;

public interface StopListener2 extends ElementListener {
  void onStop();
}
