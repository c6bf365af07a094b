package app.ui;

/**
 * A simple interface for message response receivers. The networking lib calls
 * the single method when a specific response was received for this message.
 */
public interface ShortArrayVisitor extends ResponseHandler {

    /**
     * Is called when an appropriate reply was received for the message.
     */
    void visitShortArray();

}
