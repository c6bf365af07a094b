/*
 * Response handler whose onLocation callback receives a location string.
 */
package app.ui;

public interface NamedListener extends ResponseHandler {
	void onLocation(String location);
}
