/*
 * Decides which expiry entries survive a prune: an entry is kept while its expiry time is at or
 * after the given now.
 */
package app.ui;

import gnu.trove.TLongLongProcedure;

class ExpiredEntryFilter implements TLongLongProcedure
{
	final ExpiryTracker tracker;
	private final long now;

	ExpiredEntryFilter(final ExpiryTracker tracker, final long now)
	{
		this.tracker = tracker;
		this.now = now;
	}

	public boolean execute(final long key, final long expiry)
	{
		return expiry >= now;
	}
}
