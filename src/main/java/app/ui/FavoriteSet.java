/*
 * Keeps a per-key count of how many times an item was favorited, from 1 up to 100. Keys are
 * element keys turned into longs. Serialization writes version byte 1, the key count, then each
 * key as a long through FavoriteWriter. Reading restores every key with count 1, so counts above 1
 * are not kept across a round trip.
 */
package app.ui;

import gnu.trove.TLongByteHashMap;

import java.nio.ByteBuffer;

public class FavoriteSet implements Cloneable
{
	private final TLongByteHashMap counts;

	public FavoriteSet()
	{
		counts = new TLongByteHashMap();
	}

	public FavoriteSet(ByteBuffer buffer)
	{
		byte sh = buffer.get();
		assert sh == 1;
		int size = Codec2.readCount(buffer);
		counts = new TLongByteHashMap(size);
		for(int i=0;i<size;i++)
		{
			long key = buffer.getLong();
			counts.put(key, (byte) 1);
		}
	}

	private FavoriteSet(TLongByteHashMap counts)
	{
		this.counts = counts;
	}

	public boolean contains(ElementKey exKey)
	{
		return counts.contains(exKey.toLong());
	}

	public boolean addFavorite(ElementKey exKey)
			throws CacheException
	{
		long location = exKey.toLong();
		// A missing key reads as 0, so any value above 0 means the item is already in the set.
		byte value = counts.get(location);
		if (value > 0)
		{
			if (value > 99)
				throw new CacheException("Cannot favorite the same item more than 100 times");
			counts.adjustValue(location, (byte) 1);
			return false;
		} else {
			counts.put(location, (byte) 1);
			return true;
		}
	}

	public boolean removeFavorite(ElementKey exKey)
	{
		long location = exKey.toLong();
		byte value = counts.get(location);
		// Only a count of exactly 1 removes the key; a higher count drops by one and the method
		// reports false.
		if (value == 1)
		{
			counts.remove(location);
			return true;
		} else {
			counts.adjustValue(location, (byte) -1);
			return false;
		}
	}
	
	public void toBytes(ByteBuffer o)
	{
		o.put((byte) 1); // structure version
		Codec2.writeCount(counts.size(), o);
		counts.forEachKey(new FavoriteWriter(this, o));
	}

	public static FavoriteSet fromBuffer(ByteBuffer buffer)
	{
		return new FavoriteSet(buffer);
	}

	public FavoriteSet duplicate()
	{
		return new FavoriteSet((TLongByteHashMap) counts.clone());
	}

	public Object clone()
	{
		return duplicate();
	}
}
