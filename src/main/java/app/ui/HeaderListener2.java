/*
 * Response handler receiving a Relation array through onListed, like ElementListListener.
 */
package app.ui;

public interface HeaderListener2 extends ResponseHandler {
	void onListed(Relation[] groups);
}
