package app.ui;

/**
 * Receives the element store's answer to the request MessageVisitor.dispatch(DeleteResponse, ...) sends;
 * failures arrive through the ResponseHandler methods.
 */
public interface DeleteResponse extends ResponseHandler {
}
