package app.ui;

/**
 * Listener interface that adds a single onStop callback to ElementListener.
 */
public interface StopListener extends ElementListener {
   void onStop();
}
