/*
 * Callback that ElementRangeArrayMessage.dispatch calls with a range reply's hashes, value and
 * keys.
 */
package app.ui;

public interface ElementArrayRangeListener extends ResponseHandler {
	void onRange(PartialKey[] fragmentHashes, long value, ElementKey[] keys);
}
