/*
 * Response handler with a single payload-free onStored callback.
 */
package app.ui;

public interface MethodListener extends ResponseHandler {
	void onStored();
}
