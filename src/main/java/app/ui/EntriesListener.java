/*
 * Response handler that receives one IdentifiedEntries result through onEntries.
 */
package app.ui;

public interface EntriesListener extends ResponseHandler {
	void onEntries(IdentifiedEntries matches);
}
