/*
 * Holds a set of records in two parts: plain entries kept sorted by extension and stored together
 * as one encrypted block, and separately encrypted links kept in a RecordList. A set read from a
 * buffer keeps the entry block encrypted in pending until load decrypts it with the database key.
 * Until then only the links and the raw block can be used, and toBytes writes the block back
 * unchanged. Lookups search the entries first and then the links, and a null tag matches any
 * extension.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ItemSet implements Cloneable {

	private static final Comparator entryOrder = new EntryComparator();

	private Key2 store;
	private ExtendedRecord2[] entries;
	private RecordList links;
	/** encrypted entry data, kept until load decrypts it */
	private ByteBuffer pending;

	public ItemSet(Key2 databaseKey) {
		this.entries = new ExtendedRecord2[] { };
		this.links = new RecordList();
		this.store = databaseKey;
	}

	/**
	 * Reads the version, then copies exactly blockSize bytes of the encrypted entry block by
	 * narrowing the limit. The links follow that block in the buffer.
	 */
	public ItemSet(ByteBuffer in) {
		byte version = in.get();
		assert version==LINKED_VERSION;
		int blockSize = Codec2.readCount(in);
		pending = ByteBuffer.allocate(blockSize);
		int limit = in.limit();
		in.limit(in.position()+blockSize);
		pending.put(in);
		in.limit(limit);
		links = new RecordList(in);
	}

	public synchronized void load(Key2 databaseKey) {
		if(pending!=null) {
			this.store = databaseKey;
			// clear resets the position to zero and the limit to capacity, because copying the
			// block left the position at its end.
			pending.clear();
			ByteBuffer decrypted = databaseKey.decryptToBuffer(pending);
			ArrayList entryList = new ArrayList();
			while(decrypted.hasRemaining()) {
				entryList.add(ExtendedRecord2.read(decrypted));
			}
			this.entries = (ExtendedRecord2[]) entryList.toArray(new ExtendedRecord2[entryList.size()]);
			links.resolveAll(databaseKey);
			// Clearing pending makes later load calls skip decryption and only run the link check.
			pending = null;
		}
		links.check();
	}

	private void bindStore(EntryRecord link) throws StoreException {
		if(store!=null)
			link.resolve(store);
	}

	public int addLink(EntryRecord link) throws StoreException {
		bindStore(link);
		return links.insert(link);
	}

	public int getSize() {
		return entries.length + links.size();
	}

	public boolean isEmpty() {
		if(pending==null) {
			return getSize() == 0;
		} else {
			// Before load the entry count is unknown, so a zero-length block, which toBytes writes
			// when there are no entries, is taken to mean no entries.
			return links.size()==0 && pending.capacity()==0;
		}
	}

	public boolean tagEntry(ExtendedRecord2 target, Name tag) {
		ExtendedRecord2 match = findEntry(target.getKey(), target.getExtension());
		if(match==null)
			return false;
		// Changing the extension changes the sort key, so the entries are sorted again.
		match.setExtension(tag);
		sort();
		return true;
	}

	public boolean contains(ElementKey elementKey) {
		return findEntry(elementKey, null)!=null;
	}

	private ExtendedRecord2 findEntry(ElementKey key, Name tag) {
		for(ExtendedRecord2 entry : entries)
			if(entry.getKey().equals(key))
				if(tag==null || tag.equals(entry.getExtension()))
					return entry;
		EntryRecord link = findLink(key, tag);
		return link==null ? null : link.getEntry();
	}

	public ExtendedRecord2 findByName(ElementKey elementKey) {
		assert pending == null;
		for(ExtendedRecord2 entry : entries)
			if(entry.getOwnerKey().equals(elementKey))
				return entry;
		return links.findByName(elementKey);
	}

	private EntryRecord findLink(ElementKey key, Name tag) {
		return links.findRecord(key, tag);
	}

	public void addEntry(ExtendedRecord2 newEntry) {
		// Adding needs a key in store, set by the key constructor or by load, because toBytes
		// encrypts the entries with it.
		assert store!=null;
		entries = ArrayUtils.appendItem(entries, newEntry, new ExtendedRecord2[entries.length+1]);
		sort();
	}

	private void sort() {
		Arrays.sort(entries, entryOrder);
	}

	public synchronized boolean removeByName(ElementKey key) {
		assert key.getType()==19 : key;
		ExtendedRecord2 entry = findByName(key);
		if(entry!=null)
			return removeEntry(entry);
		return false;
	}

	public synchronized boolean removeEntry(ExtendedRecord2 oldEntry) {
		ElementKey key = oldEntry.getKey();
		Name tag = oldEntry.getExtension();
		for(ExtendedRecord2 entry : entries) {
			if(entry.getKey().equals(key)) {
				if(tag==null || tag.equals(entry.getExtension())) {
					// Only the first entry that matches both key and tag is removed. The links are
					// searched only when no entry matched.
					entries = ArrayUtils.removeItem(entries, entry, new ExtendedRecord2[entries.length-1]);
					return true;
				}
			}
		}
		return links.removeRecord(key, tag);
	}

	public static final byte LINKED_VERSION = 2;

	public static ItemSet fromBytes(ByteBuffer in) {
		return new ItemSet(in);
	}

	public synchronized void toBytes(ByteBuffer out) {
		out.put(LINKED_VERSION);
		if(pending==null) {
			int entryLength = 0;
			for(ExtendedRecord2 e : entries)
				entryLength += e.getLength();
			// The count written is the padded length of the plain entries, and the reading
			// constructor takes it as the size of the encrypted block. Zero entries give a count
			// of 0 and no block.
			Codec2.writeCount(entryLength==0 ? 0 : (int)Crypto.paddedLength(entryLength), out);
			if(entryLength>0) {
				ByteBuffer buf = ByteBuffer.allocate(entryLength);
				for(ExtendedRecord2 entry : entries)
					entry.toBytes(buf);
				buf.flip();
				store.encrypt(buf, out, null);
			}
		} else {
			// An unloaded set writes its still-encrypted block back as it was read, so saving it
			// does not need the key.
			pending.clear();
			Codec2.writeCount(pending.remaining(), out);
			out.put(pending);
		}
		links.toBytes(out);
	}

	public synchronized ItemSet deepCopy() {
		try		{
			ItemSet copy = (ItemSet) super.clone();
			if(entries!=null) {
				copy.entries = new ExtendedRecord2[entries.length];
				for(int n=0; n<entries.length; n++)
					copy.entries[n] = entries[n].getRecord();
			}
			// The pending bytes are copied into a new buffer, so the copy and the original never
			// share a buffer position.
			if(pending!=null) {
				pending.clear();
				assert pending.remaining()==pending.limit();
				copy.pending = ByteBuffer.allocate(pending.remaining());
				copy.pending.put(pending);
			}
			copy.links = links.copy();
			return copy;
		} catch(CloneNotSupportedException e) {
			throw new StoreException2(e);
		}
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public ExtendedRecord2[] entryArray() {
		return entries;
	}

	public EntryRecord[] linkArray() {
		return links.getRecords();
	}

	public ExtendedRecord2[] allEntries() {
		// With no links, the internal entries array is returned as is. Otherwise a new array holds
		// the entries followed by each link's decoded entry, which needs the set to be loaded.
		EntryRecord[] links = linkArray();
		if(links.length==0)
			return entries;
		assert pending==null;
		ExtendedRecord2[] all = new ExtendedRecord2[entries.length + links.length];
		System.arraycopy(entries, 0, all, 0, entries.length);
		for (int n = 0; n < links.length; n++)
			all[n + entries.length] = links[n].getEntry();
		return all;
	}

	public ExtendedRecord2 findByTag(Name tagPrefix) {
		for(ExtendedRecord2 entry : entries)
			if(entry.getExtension().equals(tagPrefix))
				return entry;
		return links.findByTag(tagPrefix);
	}

	public ArrayList entriesNamed(ElementKey key) {
		// Collects every entry and every link entry with an equal key, whatever its extension.
		ArrayList results = new ArrayList();
		for(ExtendedRecord2 entry : entries)
			if(entry.getKey().equals(key))
				results.add(entry);
		links.collectByKey(key, results);
		return results;
	}

	/**
	 * Decrypts with readKey, then keeps writeKey, so later writes encrypt under writeKey.
	 */
	public void reload(Key2 readKey, Key2 writeKey) {
		load(readKey);
		store = writeKey;
	}

	public synchronized Object clone() {
		return deepCopy();
	}
}
