/*
 * Response handler receiving two ElementKey values, a group key and a local user key.
 */
package app.ui;

public interface NameListener extends ResponseHandler {
	void onResult(ElementKey groupId, ElementKey localUserId);
}
