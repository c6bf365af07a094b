package app.ui;

/**
 * Response handler receiving a single group key from the response.
 */
public interface FileInfoListener extends ResponseHandler {
	void onFound(ElementKey groupId);
}
