/*
 * Holds cache statistics and converts them to and from a fixed binary record. The statistics are
 * the creation time, the size, and the entry and operation counters. The record is a version byte
 * of 1 followed by eight longs in field order, 65 bytes in all. Both byte-reading constructors go
 * through readFrom, while write and toBytes produce the same layout, so the read and write
 * sequences must change together.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CacheHeader {

	/**
	 * Public counters that callers update directly; size is overwritten with the cache length by
	 * the index save methods before each write.
	 */
	public long created, size, addEntries, replacedEntries, gets, puts, contains, removes;

	public CacheHeader()
	{
		this.created = System.currentTimeMillis();
	}
	
	/**
	 * Fraction of added entries that were not later replaced, clamped below at zero; e.g. 10 added
	 * and 3 replaced gives (10 - 3) / 10 = 0.7.
	 */
	public double getLiveRatio() {return Math.max(0.0, ((double) addEntries - replacedEntries)/addEntries);}
	
	public CacheHeader(byte[] bytes) throws IOException
	{
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
		readFrom(dis);
		dis.close();
	}
	
	public CacheHeader(DataInputStream dis) throws IOException
	{
		readFrom(dis);
	}

	private void readFrom(DataInputStream dis) throws IOException
	{
		// Only version 1 is accepted; any other leading byte raises IOException, which the index
		// constructors answer by starting from an empty state.
		byte v = dis.readByte();
		if (v == 1) {
			created = dis.readLong();
			size = dis.readLong();
			addEntries = dis.readLong();
			replacedEntries = dis.readLong();
			gets = dis.readLong();
			puts = dis.readLong();
			contains = dis.readLong();
			removes = dis.readLong();
		} else throw new IOException("Invalid version: " + v);
	}
	
	public void write(DataOutputStream os) throws IOException
    {
	    os.writeByte(1);
	    os.writeLong(created);
	    os.writeLong(size);
		os.writeLong(addEntries);

		os.writeLong(replacedEntries);
		os.writeLong(gets);
		os.writeLong(puts);
		os.writeLong(contains);
		os.writeLong(removes);
    }

	@Override
	public String toString() 
	{
		// The created timestamp is left out of the text form.
		String out = "";
		out += "Size: " + size + "\n";
		out += "addEntries: " + addEntries + "\n";
		out += "replacedEntries: " + replacedEntries + "\n";
		out += "gets: " + gets + "\n";
		out += "puts: " + puts + "\n";
		out += "contains: " + contains + "\n";
		out += "removes: " + removes + "\n";
		return out;
	}

	public byte[] toBytes() throws IOException 
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		write(dos);
		dos.close();
		return baos.toByteArray();
	}

}
