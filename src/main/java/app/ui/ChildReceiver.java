/*
 * Callback that takes the result packet of a child answer.
 */
package app.ui;

public interface ChildReceiver
extends ResponseHandler {
    public void receiveChildAnswer(FullSlotPacket packet);
}
