/*
 * Maps int keys to long offsets and keeps them, together with a CacheHeader, in a
 * "<cacheName>.index" file. The constructor loads that file and falls back to clear on any
 * IOException, which also covers a missing file. save writes its own version byte, then the
 * header, then the IntLongMap, in the order readHeader expects. Lookups and iteration delegate to
 * the IntLongMap.
 */
package app.ui;

import gnu.trove.TIntProcedure;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

public class FileIndex implements Index2
{
	private IntLongMap offsets;

	private File file;

	private CacheHeader header;

    public FileIndex(File dir, String cacheName)
    {
    	file = new File(dir, cacheName + ".index");
    	try {
    		// Reads through a 100000-byte buffer; the stream is closed in the finally block even
    		// when parsing fails.
    		DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 100000));
    		try {
    			readHeader(dis);
    		} finally {
    			dis.close();
    		}
    	} catch (IOException e) {
    		clear();
    	}
    }

	public void clear()
	{
		offsets = new IntLongMap(32);
		header = new CacheHeader();
	}

	private void readHeader(DataInputStream dis) throws IOException
	{
	    // This version byte belongs to the index file and is separate from the one CacheHeader
	    // reads right after it.
	    byte v = dis.readByte();
    	if (v == 1) {
    		header = new CacheHeader(dis);
    		offsets = new IntLongMap(dis);
    	} else throw new IOException("Invalid version: " + v);
    }
    
    /** Get header.
     * Do not modify the returned value.
     */
    public CacheHeader getHeader() {return header;}
    
    public long getOffset(int key)
    {
    	// Returns -1 for an absent key, as IntLongMap.get does.
    	return offsets.get(key);
    }
    
    public void putOffset(int digest, long offset)
    {
    	offsets.put(digest, offset);
    }

	@SneakyThrows
	public void save(long cacheLength, boolean backup) 
	{
    	try {
    		DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
    		try {
    			dos.writeByte(1);
    			// The cache length passed in is stored into the header so the saved record carries
    			// it.
    			header.size = cacheLength;
    			header.write(dos);
    			offsets.write(dos);
    		} finally {
    			dos.close();
    		}
    	} catch (IOException e) {
    		// IOException becomes CacheMissException naming the file; @SneakyThrows lets it leave
    		// this undeclared method.
    		throw new CacheMissException(e, file);
    	}
	}

	public void rename(String cacheName) 
	{
		// The old file is deleted before the name changes, so the entries exist only in memory
		// until the next save.
		deleteFile();
		file = new File(file.getParent(), cacheName + ".index");
	}

	@SneakyThrows
	public void deleteFile() 
	{
		if (file.exists()) {
			// The message also reports whether the file still exists after the failed delete.
			if (!file.delete()) throw new CacheMissException("Could not delete " + file + ", " + file.exists(), 
					file);
		}
	}

	public void forEachKey(TIntProcedure procedure) 
	{
		offsets.forEachKey(procedure);
	}

	public int getSize()
	{
		return offsets.getSize();
	}

	/** Deletes the index file of the given cache.
	 */
	public static void deleteIndexFile(File dir, String filename)
	{
		// Unlike deleteFile, a failed or pointless delete here raises nothing.
		new File(dir, filename + ".index").delete();
	}
}
