package app.ui;

/**
 * Receives the element store's answer to the request MessageVisitor.dispatch(InsertResponse1, ...) sends;
 * failures arrive through the ResponseHandler methods.
 */
public interface InsertResponse1 extends ResponseHandler {
}
