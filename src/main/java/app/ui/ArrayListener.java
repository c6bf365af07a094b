/*
 * Callback that receives an array of PendingList items together with their RecordMessage group.
 */
package app.ui;

public interface ArrayListener extends ResponseHandler {
	public void onItems(PendingList[] items, RecordMessage group);
}
