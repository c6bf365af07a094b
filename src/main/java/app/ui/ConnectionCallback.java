/*
 * Receives the handler just before a message is sent through it directly.
 */
package app.ui;

public interface ConnectionCallback  {

	void onConnected(ConnectionHandler sender);

}
