/*
 * Response handler that receives an array of ElementKey values through onReceived.
 */
package app.ui;

public interface InfoListener extends ResponseHandler {
	void onReceived(ElementKey[] groupIds);
}
