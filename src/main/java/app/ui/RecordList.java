/*
 * Keeps the links of a set in an array sorted by SortKeyComparator, read and written as a count
 * followed by each link. Mutating methods assign a new array to records instead of changing the
 * old one, and toBytes and copy read the field once into a local, so each works on one consistent
 * array. insert relies on the order; the lookups scan every link and call getEntry, so links must
 * be resolved first.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordList {

	private static final Logger log = LoggerFactory.getLogger(RecordList.class);
	private static final Comparator order = new SortKeyComparator();

	private EntryRecord[] records;

	public RecordList() {
		records = new EntryRecord[0];
	}

	public RecordList(ByteBuffer in) {
		int size = Codec2.readCount(in);
		EntryRecord[] read = new EntryRecord[size];
		for(int n=0; n<size; n++)
			read[n] = EntryRecord.read(in);
		records = read;
	}

	private RecordList(EntryRecord[] copy) {
		records = copy;
	}

	public synchronized void resolveAll(Key2 databaseKey) {
		// A link that fails to decrypt or decode is logged and dropped. n is stepped back so the
		// link that moves into its place is not skipped: if index 2 fails, the old index 3 becomes
		// 2 and is checked next.
		for(int n=0; n<records.length; n++) {
			try {
				EntryRecord record = records[n];
				record.resolve(databaseKey);
				// getEntry asserts that the decoded entry exists, which catches a resolve that
				// left it unset.
				record.getEntry();
			} catch(StoreException e) {
				log.error("Lost link, "+e, e);
				records = (EntryRecord[]) ArrayUtils.removeIndex(records, n, new EntryRecord[records.length-1]);
				n--;
			} catch(BufferUnderflowException e) {
				log.warn("Lost link, "+e, e);
				records = (EntryRecord[]) ArrayUtils.removeIndex(records, n, new EntryRecord[records.length-1]);
				n--;
			}
		}
		check();
	}

	/**
	 * The loop checks anything only when assertions are enabled.
	 */
	public void check() {
		for(EntryRecord record : records)
			assert record.getEntry()!=null;
	}

	public synchronized int insert(EntryRecord newLink) {
		// An equal link throws StoreException2, so duplicates never get in. A miss gives
		// -(insertion point)-1; for example, -3 means insert at 2.
		int n = Arrays.binarySearch(records, newLink, order);
		if(n>=0)
			throw new StoreException2();
		n = -n-1;
		records = ArrayUtils.insertItem(records, newLink, n, new EntryRecord[records.length+1]);
		return n;
	}

	public int size() {
		return records.length;
	}

	public ExtendedRecord2 findByTag(Name tagPrefix) {
		for(EntryRecord record : records) {
			if(record.getEntry().getExtension().equals(tagPrefix))
				return record.getEntry();
		}
		return null;
	}

	public ExtendedRecord2 findByName(ElementKey elementKey) {
		for(EntryRecord record : records) {
			if(record.getEntry().getOwnerKey().equals(elementKey))
				return record.getEntry();
		}
		return null;
	}

	public EntryRecord findRecord(ElementKey key, Name tag) {
		for(EntryRecord record : records) {
			if(record.getEntry().getKey().equals(key)) {
				if(tag==null || tag.equals(record.getEntry().getExtension()))
					return record;
			}
		}
		return null;
	}

	/**
	 * Removes only the first link with the key and, unless tag is null, the same extension.
	 */
	public synchronized boolean removeRecord(ElementKey key, Name tag) {
		for(EntryRecord record : records) {
			if(record.getEntry().getKey().equals(key)) {
				if(tag==null || tag.equals(record.getEntry().getExtension())) {
					records = ArrayUtils.removeItem(records, record, new EntryRecord[records.length-1]);
					return true;
				}
			}
		}
		return false;
	}

	public void toBytes(ByteBuffer out) {
		EntryRecord current[] = records;
		Codec2.writeCount(current.length, out);
		for(EntryRecord record : current)
			record.toBytes(out);
	}

	public RecordList copy() {
		EntryRecord current[] = records;
		EntryRecord[] copy = new EntryRecord[current.length];
		for(int n=0; n<current.length; n++)
			copy[n] = current[n].copy();
		return new RecordList(copy);
	}

	public void collectByKey(ElementKey key, ArrayList collector) {
		for(EntryRecord record : records) {
			ExtendedRecord2 entry = record.getEntry();
			if(entry.getKey().equals(key))
				collector.add(entry);
		}
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public EntryRecord[] getRecords() {
		return records;
	}

	public Object clone() {
		return copy();
	}
}
