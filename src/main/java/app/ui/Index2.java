/*
 * Contract shared by FileIndex and PersistentIndex: a stored map from int keys to long offsets
 * plus a CacheHeader, with save, rename, deletion, clearing and key iteration.
 */
package app.ui;

import gnu.trove.TIntProcedure;

public interface Index2
{

	/** Get header.
	 * Do not modify the returned value.
	 */
	CacheHeader getHeader();

	long getOffset(int key);

	void putOffset(int key, long offset);

	void save(long cacheLength, boolean backup);

	void rename(String cacheName) throws CacheMissException;

	void deleteFile();

	void forEachKey(TIntProcedure procedure) throws CacheMissException;
	
	public void clear();
}
