/*
 * Response handler whose openFile callback receives a single ElementKey argument.
 */
package app.ui;

public interface FileInfoListener extends ResponseHandler {
	void openFile(ElementKey groupId);
}
