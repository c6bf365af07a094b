package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The earlier versions of a file (FileElement). Each entry is a version and the time it was
 * replaced; a version is valid from the replacement time of the entry before it (the first from
 * the file's creation time) until its own. The current version is not kept here.
 *
 * Stored as a record of type 2505 with one chunk: the entry count, then per entry the version
 * (ItemRecord) and the replacement time.
 */
public class VersionHistory extends TypedRecord2 {

	private static final int ENTRIES = -1591573360;

	private static final int SORTED = -896593219;

	private final ArrayList<ItemRecord> versions = new ArrayList<ItemRecord>();

	private final ArrayList<Long> replacedAt = new ArrayList<Long>();

	/** Whether addVersion keeps the entries ordered by replacement time. */
	private boolean sorted;

	public VersionHistory() {
	}

	/**
	 * @param sorted with true, a version added with an earlier time than the last entry is put in
	 *               its place by time; otherwise entries stay in the order they were added
	 */
	public VersionHistory(boolean sorted) {
		this.sorted = sorted;
	}

	@Override
	public short getType() {
		return 2505;
	}

	public boolean hasContent() {
		return !versions.isEmpty();
	}

	/**
	 * Records a version that was replaced at the given time.
	 *
	 * @param created the file's creation time
	 */
	public void addVersion(ItemRecord version, long created, long replaced) {
		int index = versions.size();
		if (sorted) {
			while (index > 0 && replacedAt.get(index - 1) > replaced) {
				index--;
			}
		}
		versions.add(index, version);
		replacedAt.add(index, Long.valueOf(replaced));
	}

	/**
	 * @return the version that was valid at the given time, or null when the time is before the
	 *         file's creation or the current version was already valid then
	 */
	public ItemRecord findVersionAt(long created, long date) {
		if (date < created) {
			return null;
		}
		for (int i = 0; i < versions.size(); i++) {
			if (date < replacedAt.get(i)) {
				return versions.get(i);
			}
		}
		return null;
	}

	/**
	 * @return the size of the version valid at the given time, or -1 when that is the current
	 *         version (or the time is before the creation)
	 */
	public long sizeAt(long created, long date) {
		ItemRecord version = findVersionAt(created, date);
		return version == null ? -1L : version.getKey().getSize();
	}

	/**
	 * @return the times from which each version was valid: the creation time, then each
	 *         replacement time (the last one is the start of the current version)
	 */
	public long[] timestampsAt(long created) {
		long[] result = new long[replacedAt.size() + 1];
		result[0] = created;
		for (int i = 0; i < replacedAt.size(); i++) {
			result[i + 1] = replacedAt.get(i);
		}
		return result;
	}

	/** The versions, oldest first. */
	public ItemRecord[] allVersions() {
		return versions.toArray(new ItemRecord[versions.size()]);
	}

	/** The version replaced last, or null. */
	public ItemRecord latestVersion() {
		return versions.isEmpty() ? null : versions.get(versions.size() - 1);
	}

	/**
	 * Purges versions: keeps only the entries whose version key is not in the given list.
	 *
	 * @param created the file's creation time
	 */
	public void retainOnly(List purged, long created) {
		for (int i = versions.size() - 1; i >= 0; i--) {
			if (purged.contains(versions.get(i).getKey())) {
				removeAt(i);
			}
		}
	}

	/** Removes the entry of the version with the given key. */
	public void removeVersion(Object key, long created) {
		for (int i = versions.size() - 1; i >= 0; i--) {
			if (versions.get(i).getKey().equals(key)) {
				removeAt(i);
				return;
			}
		}
	}

	/**
	 * @return true if the version was kept here and has been removed
	 */
	public boolean removeEntry(ItemRecord version) {
		int i = versions.indexOf(version);
		if (i < 0) {
			return false;
		}
		removeAt(i);
		return true;
	}

	private void removeAt(int i) {
		versions.remove(i);
		replacedAt.remove(i);
	}

	/** Adds the key of every version to the set. */
	public void collectInto(Set keys) {
		for (ItemRecord version : versions) {
			keys.add(version.getKey());
		}
	}

	/** All versions. */
	public Set<ItemRecord> versionsAt(long created) {
		return new LinkedHashSet<ItemRecord>(versions);
	}

	/**
	 * @return the versions that were valid at none of the given times
	 */
	public Set<ItemRecord> versionsAt(long created, long[] exempt) {
		Set<ItemRecord> result = new LinkedHashSet<ItemRecord>();
		long from = created;
		for (int i = 0; i < versions.size(); i++) {
			long until = replacedAt.get(i);
			boolean used = false;
			for (long t : exempt) {
				if (t >= from && t < until) {
					used = true;
					break;
				}
			}
			if (!used) {
				result.add(versions.get(i));
			}
			from = until;
		}
		return result;
	}

	@Override
	public int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		int count = data.get();
		for (int c = 0; c < count; c++) {
			int size = Codec2.readChunkLength(data);
			int code = data.getInt();
			int start = data.position();
			switch (code) {
			case ENTRIES:
				versions.clear();
				replacedAt.clear();
				int n = Codec2.readCount(data);
				for (int i = 0; i < n; i++) {
					versions.add(ItemRecord.fromBuffer(data));
					replacedAt.add(Long.valueOf(Codec2.readLong(data)));
				}
				break;
			case SORTED:
				sorted = Codec2.readBoolean(data);
				break;
			default:
				addChunk(data, size, code, version);
			}
			skipChunkRemainder(data, start, size, code);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int version = super.writeBody(out);
		int countPos = writePlaceholder(out);
		int bookmark = writeHeaderPlaceholder(out, ENTRIES);
		Codec2.writeCount(versions.size(), out);
		for (int i = 0; i < versions.size(); i++) {
			versions.get(i).toBytes(out);
			Codec2.writeLong(replacedAt.get(i), out);
		}
		patchLength(out, bookmark);
		bookmark = writeHeaderPlaceholder(out, SORTED);
		Codec2.writeBoolean(sorted, out);
		patchLength(out, bookmark);
		writeLevels(out, (byte) 2, countPos, version);
		return version + 1;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("VersionHistory[");
		for (Iterator<ItemRecord> it = versions.iterator(); it.hasNext();) {
			sb.append(it.next());
			if (it.hasNext()) {
				sb.append(", ");
			}
		}
		return sb.append(']').toString();
	}
}
