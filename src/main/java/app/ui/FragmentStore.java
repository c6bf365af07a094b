package app.ui;

import java.nio.ByteBuffer;

/**
 * Callers reserve, then write fragments at increasing offsets, then call evict once all data is
 * written. deleteFragment can drop an entry at any point.
 */
public interface FragmentStore {

	/**
	 * Reserve space for key
	 * 
	 * @param len the length
	 * @throws CacheException2
	 */
	void reserve(PartialKey s, int len) throws CacheException2, CacheKeyException, CacheMissException;

	/**
	 * Write data to db.
	 * 
	 * @param offset the offset within the fragment
	 * @return the number of bytes written
	 * @throws CacheException2
	 * @throws CacheFullException
	 */
	int writeFragment(PartialKey s, int offset, ByteBuffer[] data)
			throws CacheException2, CacheFullException, CacheMissException, CacheKeyException, CacheLimitException;

	/**
	 * Called once all data of the entry has been written.
	 * 
	 * @throws CacheException2
	 * @throws CacheFullException
	 */
	void evict(PartialKey s) throws CacheException2, CacheFullException, CacheMissException, CacheKeyException;

	/**
	 * Delete fragment immediately from database
	 * 
	 * @throws CacheException2
	 * 
	 */
	void deleteFragment(PartialKey s) throws CacheException2;

}
