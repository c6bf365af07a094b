package app.ui;

/**
 * Aborts the dispatching of a message; caught and ignored by the
 * {@link MessageDispatcher}.
 *
 */
public class DispatchException extends RuntimeException {
}
