/*
 * Response handler receiving element keys, a LoggedInRegistry array and a last-update timestamp.
 */
package app.ui;

public interface ElementsListener extends ResponseHandler {
	void onResult(ElementKey[] userIds, LoggedInRegistry[] optional, long lastUpdate);
}
