/*
 * Index2 backed by a map file named "<cacheName>.pindex" that stores the CacheHeader as its header
 * bytes. Construction opens the map and reads the header, clearing when that fails. When
 * header.size is zero, construction then imports the entries of a FileIndex with the same name and
 * deletes that ".index" file. Every IOException from the map is rethrown as CacheMissException
 * naming the file; @SneakyThrows lets it leave methods that do not declare it.
 */
package app.ui;

import gnu.trove.PersistentTIntLongHashMap;
import gnu.trove.TIntProcedure;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

/** Index backed by a PersistentTIntLongHashMap; migrates the entries of an old FileIndex.
 */
public class PersistentIndex implements Index2
{
	private PersistentTIntLongHashMap map;

	private CacheHeader header;

	private File file;

	@SneakyThrows
	public PersistentIndex(File dir, String cacheName, int len) 
	{
		try {
	        file = new File(dir, cacheName + ".pindex");
	        map = new PersistentTIntLongHashMap(file, len);
	        try {
	        	header = new CacheHeader(map.getHeader());
	        } catch (IOException e) {
	        	// An unreadable header makes clear delete the map file and start an empty map,
	        	// dropping any stored entries.
	        	clear();
	        }
        } catch (IOException e) {
        	throw new CacheMissException(e, file);
        }
		// A size of zero, from a fresh or cleared header or one saved with length 0, triggers the
		// import.
		if (header.size == 0) migrateFromIndex(dir, cacheName);
	}

	@SneakyThrows
	public void clear()
	{
		header = new CacheHeader();
		try {
	        map.deleteFile();
	        map = new PersistentTIntLongHashMap(file, 10000);
        } catch (IOException e) {
        	throw new CacheMissException("Could not delete file", e, file);
        }
	}
	
	@SneakyThrows
	private void migrateFromIndex(File dir, String cacheName)
	{
		FileIndex index = new FileIndex(dir, cacheName);
		// Entries and header are taken over only when the old index holds entries; otherwise the
		// current header stays.
		if (index.getSize() > 0) {
			CacheMissException[] errors = new CacheMissException[1];
	        index.forEachKey(new MigrateProcedure(this, index, errors));
	        if (errors[0] != null) throw errors[0];
	        // The old header replaces ours, bringing its counters and stored size.
	        header = index.getHeader();
		}
        // The ".index" file is removed even when nothing was copied.
        index.deleteFile();
	}

    /** Get header.
     * Do not modify the returned value.
     */
    public CacheHeader getHeader() {return header;}

    @SneakyThrows
    public long getOffset(int key)
    {
    	try {
        	// Absent keys give -1, the same convention as FileIndex.
        	return map.contains(key) ? map.get(key) : -1;
        } catch (IOException e) {
        	throw new CacheMissException(e, file);
        }
    }
    
    @SneakyThrows
    public void putOffset(int digest, long offset)
    {
    	try {
    		assert offset >= 0;
    		map.put(digest, offset);
        } catch (IOException e) {
        	throw new CacheMissException(e, file);
        }
    }

    @SneakyThrows
    public void save(long cacheLength, boolean force)
    {
    	try {
    		header.size = cacheLength;
    		// The header is serialized with its size set to cacheLength and handed to the map
    		// together with the force flag.
    		map.save(header.toBytes(), force);
        } catch (IOException e) {
        	throw new CacheMissException(e, file);
        }
    }

	public void rename(String cacheName) throws CacheMissException
	{
		try {
	        // file is updated only after the map rename succeeds, so a failure reports the old
	        // path.
	        map.rename(cacheName + ".pindex");
	        file = new File(file.getParentFile(), cacheName + ".pindex");
        } catch (IOException e) {
        	throw new CacheMissException(e, file);
        }
	}

	@SneakyThrows
	public void deleteFile()
	{
    	try {
    		map.deleteFile();
        } catch (IOException e) {
        	throw new CacheMissException(e, file);
        }
	}

	public void forEachKey(TIntProcedure procedure) 
	throws CacheMissException
	{
    	try {
    		map.forEach(procedure);
        } catch (IOException e) {
        	throw new CacheMissException(e, file);
        }
	}

	/** Deletes the persistent index file of the given cache.
	 */
	@SneakyThrows
	public static void deletePersistentIndexFile(File dir, String filename) 
	{
		File f = new File(dir, filename + ".pindex");
		try {
	        // A map is constructed over the file only so that its deleteFile can remove it.
	        new PersistentTIntLongHashMap(f, 0).deleteFile();
        } catch (IOException e) {
        	throw new CacheMissException(e, f);
        }
	}
}
