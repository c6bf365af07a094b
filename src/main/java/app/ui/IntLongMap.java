/*
 * Int-to-offset map that stores values as ints while they fit and converts once, permanently, to
 * long values when an offset exceeds Integer.MAX_VALUE. Only one of intValues and longValues is in
 * use at a time, and a null intValues marks the long form. The serialized form is a byte (1 for
 * int values, 2 for long values), an int count, then key/value pairs of the matching width.
 */
package app.ui;

import gnu.trove.TIntIntHashMap;
import gnu.trove.TIntLongHashMap;
import gnu.trove.TIntProcedure;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

public class IntLongMap
{
	private TIntIntHashMap intValues;
	private TIntLongHashMap longValues;

	public IntLongMap(int estimatedRecordCount)
	{
		// A new map always starts in the int form with load factor 0.75.
		intValues = new TIntIntHashMap(estimatedRecordCount, 0.75f);
	}

	public IntLongMap(DataInputStream dis) throws IOException
	{
		byte header = dis.readByte();
		// The count is read before the form byte is checked, so an unknown form still consumes
		// five bytes before failing.
		int count = dis.readInt();
		if (header == 1) {
			intValues = new TIntIntHashMap(count, 0.75f);
			for (int i = 0; i < count; i++) {
				int key = dis.readInt();
				int value = dis.readInt();
				// A negative stored value could not be told apart from the -1 that get returns for
				// an absent key.
				if (value < 0) throw new IOException("Negative value");
				intValues.put(key, value);
			}
		} else if (header == 2) {
			longValues = new TIntLongHashMap(count, 0.75f);
			for (int i = 0; i < count; i++) {
				int key = dis.readInt();
				long value = dis.readLong();
				if (value < 0) throw new IOException("Negative value");
				longValues.put(key, value);
			}
		} else throw new IOException("Unexpected data: " + header);
	}

	public long get(int key)
	{
		// Absent keys yield -1 in either form.
		if (intValues == null) return longValues.contains(key) ? longValues.get(key) : -1L;
		return intValues.contains(key) ? intValues.get(key) : -1L;
	}

	public void put(int key, long offset)
	{
		assert offset >= 0;
		if (intValues == null) longValues.put(key, offset);
		else {
			// E.g. putting 3000000000 into an int-form map first copies every existing entry into
			// a long map, then stores the new value there.
			if (offset > Integer.MAX_VALUE) {
				switchToLongMap();
				longValues.put(key, offset);
			} else intValues.put(key, (int) offset);
		}
	}
	
	private void switchToLongMap()
	{
		TIntLongHashMap longMap = new TIntLongHashMap(intValues.size(), 0.75f);
		intValues.forEachEntry(new CopyToLongMapProcedure(this, longMap));
		longValues = longMap;
		// Nulling intValues routes every later get, put, write and iteration to the long map.
		intValues = null;
	}

	@SneakyThrows
	public void write(DataOutputStream os)
	{
		if (intValues == null) {
			os.writeByte(2);
			os.writeInt(longValues.size());
			// forEachEntry cannot pass on a checked IOException, so the writer records it here and
			// it is rethrown once the iteration has stopped.
			IOException[] errors = new IOException[1];
			LongEntryWriter p = new LongEntryWriter(this, os, errors);
			longValues.forEachEntry(p);
			if (errors[0] != null) throw errors[0];
		} else {
			os.writeByte(1);
			os.writeInt(intValues.size());
			IOException[] errors = new IOException[1];
			IntEntryWriter p = new IntEntryWriter(this, os, errors);
			intValues.forEachEntry(p);
			if (errors[0] != null) throw errors[0];
		}
	}

	public void forEachKey(TIntProcedure procedure)
	{
		if (intValues == null) longValues.forEachKey(procedure);
		else intValues.forEachKey(procedure);
	}
	
	public int getSize()
	{
		return intValues == null ? longValues.size() : intValues.size();
	}

}
