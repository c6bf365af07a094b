/*
 * Remembers, per key id, when a recent mark lapses, and separately which keys were reported
 * deleted. markRecent sets a lapse time of now plus the configured lifetime; isRecent and expire
 * read it and remove it; checkNotStamped rejects keys that markStamped recorded. Both sets are
 * capped at 10000 ids: past that, lapsed marks are pruned, and if there are still too many the
 * whole set is dropped.
 */
package app.ui;

import gnu.trove.TLongHashSet;
import gnu.trove.TLongLongHashMap;

public class ExpiryTracker
{
	private int expiryMillis;
	private TLongHashSet recentKeys;
	private TLongLongHashMap expiries;

	public ExpiryTracker(final int expirationMillis)
	{
		expiryMillis = expirationMillis;
		recentKeys = new TLongHashSet(20);
		expiries = new TLongLongHashMap(50);
	}

	public synchronized void clear()
	{
		expiries.clear();
	}

	public synchronized void markRecent(final KeyPair key)
	{
		if (expiries.size() > 10000)
		{
			long now = Clock.now();
			expiries.retainEntries(new ExpiredEntryFilter(this, now));
		}

		if (expiries.size() > 10000)
			expiries.clear();
		expiries.put(key.getId(), Clock.now() + expiryMillis);
	}

	public synchronized void forget(final ElementKey key)
	{
		expiries.remove(key.toLong());
	}

	public synchronized boolean isRecent(final KeyPair key)
	{
		long expiry = expiries.get(key.getId());
		boolean value = expiry > Clock.now();
		// Trove returns 0 for a missing id, so 0 means no mark; a lapsed nonzero mark is removed
		// here.
		if(!value && expiry != 0)
			expiries.remove(key.getId());
		return value;
	}

	public synchronized boolean expire(final ElementKey key, final long duration)
	{
		long expiry = expiries.get(key.toLong());
		// The mark is markedAt plus expiryMillis, so this holds once more than duration ms have
		// passed since marking; e.g. lifetime 60000, duration 10000, marked at 0: true from now
		// 10001.
		if (expiry != 0 && (Clock.now() - expiry) > (duration - expiryMillis))
		{
			expiries.remove(key.toLong());
			return true;
		}
		return false;
	}

	public synchronized void checkNotStamped(KeyPair key)
	{
		if (recentKeys.contains(key.getId()))
			throw sneakyThrow(new ElementDeletedException(key));
	}

	public synchronized void markStamped(ElementKey key)
	{
		if (recentKeys.size() > 10000)
			recentKeys.clear();
		long k = key.toLong();
		recentKeys.add(k);
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
