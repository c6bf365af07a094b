package app.ui;

/**
 * Marks the visitors that a transaction's messages are dispatched to (MessageVisitor): each
 * message calls the dispatch overload for its own shape.
 */
public interface Marker2 {
}
