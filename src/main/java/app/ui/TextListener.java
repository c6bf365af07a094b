/*
 * Response handler whose onName callback receives a single name string.
 */
package app.ui;

public interface TextListener extends ResponseHandler {
	void onName(String name);
}
