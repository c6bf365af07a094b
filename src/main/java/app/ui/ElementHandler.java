/*
 * Adds to ResponseHandler one callback, handleElement, that receives a Relation.
 */
package app.ui;

public interface ElementHandler extends ResponseHandler {

	void handleElement(Relation relation2);
}
