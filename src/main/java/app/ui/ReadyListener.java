/*
 * Listener interface that adds a single onReady callback to ElementListener.
 */
package app.ui;

public interface ReadyListener extends ElementListener {
   void onReady();
}
