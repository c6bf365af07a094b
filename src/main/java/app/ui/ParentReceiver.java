/*
 * Callback that takes a result packet of a parent answer.
 */
package app.ui;

public interface ParentReceiver
extends ResponseHandler {
    public void receive(FullSlotPacket packet);
}
