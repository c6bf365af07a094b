/*
 * Holds one owner's stamps keyed by element long id, plus a version that only rises. Serialises
 * them as a tag byte 1, the owner key, the version, the count, then a long and an int per entry.
 */
package app.ui;

import gnu.trove.TLongIntHashMap;

import java.nio.ByteBuffer;

public class StampMap
{
	private int version;
	private ElementKey owner;
	private TLongIntHashMap stamps;
	
	public StampMap(ElementKey owner)
	{
		this.owner = owner;
		stamps = new TLongIntHashMap(10);
	}
	
	public StampMap(ByteBuffer buf)
	{
		byte b = buf.get();
		assert (b == 1);
		
		owner = ElementKey.read(buf);
		version = buf.getInt();
		int len = buf.getInt();
		
		TLongIntHashMap map = new TLongIntHashMap(len);
		for(int i = 0; i < len; i++)
		{
			long k = buf.getLong(); 
			int v = buf.getInt();
			map.put(k, v);
		}
		
		stamps = map;
	}

	public synchronized int getStamp(ElementKey key)
	{
		long k = key.toLong();
		return stamps.get(k);
	}

	public synchronized int putStamp(ElementKey key, int stamp)
	{
		// Keys of type 22 are not stored; returning the given stamp makes callers see no change.
		if(key.getType() == 22)
			return stamp;
		return stamps.put(key.toLong(), stamp);
	}
	
	public int getVersion()
	{
		return version;
	}

	public synchronized boolean setVersion(int version)
	{
		if(this.version < version)
		{
			this.version = version;
			return true;
		}
		return false;
	}
	
	public byte[] toBytes()
	{
		// 18 bytes cover the tag, both ints and 9 for the owner key, plus 12 per entry; with 3
		// entries that is 54, and the assert checks the buffer was filled exactly.
		ByteBuffer buf = ByteBuffer.allocate(18 + 12 * stamps.size());
		toBytes(buf);
		assert !buf.hasRemaining();
		return buf.array();
	}
	
	public synchronized void toBytes(ByteBuffer buf)
	{
		buf.put((byte)1);
		owner.toBytes(buf);
		buf.putInt(version);
		buf.putInt(stamps.size());
		stamps.forEachEntry(new EntryWriter2(this, buf));
	}

	public static StampMap fromBytes(ByteBuffer buf)
	{
		return new StampMap(buf);
	}
}
