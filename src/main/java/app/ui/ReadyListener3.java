/*
 * Callback interface with one no-argument method, onReady, extending ElementListener.
 */
package app.ui;

public interface ReadyListener3 extends ElementListener {
  void onReady();
}
