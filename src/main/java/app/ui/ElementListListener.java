/*
 * Response handler that receives an array of Relation objects through onListed.
 */
package app.ui;

public interface ElementListListener extends ResponseHandler {
	void onListed(Relation[] friends);
}
