/*
 * Adds to ResponseHandler one callback, handleText, that receives a string.
 */
package app.ui;

public interface TextHandler extends ResponseHandler {

	void handleText(String string);
}
