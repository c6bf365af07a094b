/*
 * Callback that takes the result packet of a search answer.
 */
package app.ui;

public interface AnswerReceiver
extends ResponseHandler {
    public void receiveAnswer(FullSlotPacket packet);
}
