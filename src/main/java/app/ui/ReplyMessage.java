package app.ui;

/**
 * Receives the element store's answer to the request MessageVisitor.dispatch(ReplyMessage, ...) sends;
 * failures arrive through the ResponseHandler methods.
 */
public interface ReplyMessage extends ResponseHandler {
}
