/*
 * Adds to ResponseHandler one callback, handleValue, taking a node id, an int and a double.
 */
package app.ui;

public interface ValueHandler extends ResponseHandler {

	void handleValue(NodeId fromserverhandler, int length, double value);
}
