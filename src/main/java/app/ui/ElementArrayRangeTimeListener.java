/*
 * Callback taking a range-time reply's hashes, two longs and keys; ElementRangeTimeMessage stores
 * them in a FragmentRecord.
 */
package app.ui;

public interface ElementArrayRangeTimeListener extends ResponseHandler {
	void onRangeTime(PartialKey[] fragmentHashes, long first, long second, ElementKey[] keys);
}
