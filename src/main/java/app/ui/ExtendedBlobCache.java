package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * A store of content kept as blocks (blobs), with a local cache of those blocks. The service host
 * holds one; the object cache shares its quota with it, block-backed contents read through it and
 * new files are written into it.
 */
public interface ExtendedBlobCache {

	/**
	 * Writes the stream into the store as blocks.
	 *
	 * @param key the key to store under, or null to derive it from the data
	 * @return the reference to the stored content
	 */
	ContentRef open(InputStream in, BlobId key) throws IOException;

	/**
	 * @return a reader over the blocks of the given content
	 */
	ChunkReader openReader(BlobIdData id);

	/**
	 * Fetches the blocks of the given content into the local cache; the visitor gets a flag once
	 * done, or the error.
	 */
	void submit(FlagVisitor visitor, BlobIdData id);

	/**
	 * @return the part (0 to 1) of the content's blocks that is held locally
	 */
	double ratioOf(BlobId key);

	/**
	 * @return the number of cached entries; it changes whenever the cache's content does
	 */
	int getEntryCount();

	/**
	 * @return the configured size of the block cache, 0 when it is not in use
	 */
	long getCacheSize();

	/**
	 * @return the bytes the block cache holds now
	 */
	long getCachedSize();

	/**
	 * Takes the given number of bytes as the size of the block cache and removes blocks until the
	 * cache holds no more.
	 */
	void evict(long limit);

	/**
	 * Removes every cached block.
	 */
	void clearCache();

	void setHandleManager(HandleManager handles);

	void dispose();
}
