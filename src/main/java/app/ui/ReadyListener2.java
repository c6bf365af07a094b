/*
 * Receives the success flag when a ready reply arrives.
 */
package app.ui;

public interface ReadyListener2 extends ResponseHandler {
  void onReady(boolean success);
}
