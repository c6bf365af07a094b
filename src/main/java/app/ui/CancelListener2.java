/*
 * Receives the pause and error flags carried by a cancel reply.
 */
package app.ui;

public interface CancelListener2 extends ResponseHandler {
  void onCancelled(boolean pause, boolean error);
}
