/*
 * Serializable rule deciding which element keys are allowed, in two modes. While included is null,
 * enabled and the optional excluded list decide; otherwise allowAll or membership in included
 * decides. setItems always switches to the included mode and drops exclusions. readBody and
 * writeBody encode the fields as tagged chunks, and readBody keeps unknown fields through
 * addChunk.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemAccessRule extends TypedRecord2 implements Cloneable {
	private boolean enabled;
	private boolean allowAll = false;
	private ArrayList included;
	private ArrayList excluded;

	public ItemAccessRule(boolean enabled) {
		this.enabled = enabled;
		// A rule built enabled starts in allow-all mode with an empty included list.
		allowAll = enabled;
		included = new ArrayList();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Example: an empty list with allow false gives enabled false and an empty included list, so
	 * isRestricted and allows both return false; allow true ignores the list.
	 */
	public void setItems(List list, boolean allow) {
		allowAll = allow;
		excluded = null;
		if (allow) {
			enabled = true;
			included = new ArrayList();
		} else if (list.isEmpty()) {
			enabled = false;
			included = new ArrayList();
		} else {
			enabled = true;
			included = new ArrayList(list);
		}
	}

	public boolean isRestricted() {
		// With an included list, the rule is restricted only when it allows all or names at least
		// one key.
		if (included != null)
			return allowAll || included.size() > 0;
		return enabled;
	}

	public boolean isAllowAll() {
		if (included == null)
			return enabled && excluded == null;
		return allowAll;
	}

	public boolean allows(ElementKey key) {
		if (included == null) {
			if (excluded == null)
				return enabled;
			// In exclusion mode, every key missing from excluded is allowed, whatever enabled
			// says.
			return !excluded.contains(key);
		}
		return allowAll || included.contains(key);
	}

	/**
	 * Clones the rule together with its item lists.
	 */
	public ItemAccessRule copyRule() {
		try {
			ItemAccessRule copy = (ItemAccessRule) super.clone();
			// Cloning the lists keeps edits to the copy's lists away from this rule; the keys
			// inside are shared.
			copy.excluded = excluded == null ? null : (ArrayList) excluded.clone();
			copy.included = included == null ? null : (ArrayList) included.clone();
			return copy;
		} catch (CloneNotSupportedException silly) {
			throw new StoreException2();
		}
	}

	public boolean equals(Object o) {
		ItemAccessRule right = (ItemAccessRule) o;
		return enabled == right.enabled && allowAll == right.allowAll && SystemUtil.equals(excluded, right.excluded)
				&& SystemUtil.equals(included, right.included);
	}

	public int hashCode() {
		return new HashBuilder()
				.appendBoolean(enabled)
				.appendBoolean(allowAll)
				.appendObject(excluded)
				.appendObject(included)
				.toHashCode();
	}

	public short getType() {
		return 2511;
	}

	public ItemAccessRule() {
	}

	/**
	 * Reads the fields of this rule from the buffer; unknown fields are passed on.
	 *
	 * @param data Data to read
	 */
	public int readBody(ByteBuffer data) {
		int sizeLength = super.readBody(data);
		// The field count is one byte, matching the byte counter that writeBody fills in.
		byte numFields = data.get();
		for (int i = 0; i < numFields; i++) {
			int dataSize = Codec2.readChunkLength(data);
			int header = data.getInt();
			int startPos = data.position();

			switch (header) {
			case -1609594047: {
				enabled = Codec2.readBoolean(data);
			}
				break;
			case -703800777: {
				int count = Codec2.readCount(data);
				included = new ArrayList(Codec2.listCapacity(count, data));
				for (int e = 0; e < count; e++) {
					final ElementKey key = ElementKey.read(data);
					included.add(key);
				}
			}
				break;
			case 901853107: {
				int count = Codec2.readCount(data);
				excluded = new ArrayList(Codec2.listCapacity(count, data));
				for (int e = 0; e < count; e++) {
					final ElementKey key = ElementKey.read(data);
					excluded.add(key);
				}
			}
				break;
			case 1006911723: {
				allowAll = Codec2.readBoolean(data);
			}
				break;
			default: {
				// Unknown field
				this.addChunk(data, dataSize, header, sizeLength);
			}
			}
			skipChunkRemainder(data, startPos, dataSize, header);
		}
		return sizeLength + 1;
	}

	/**
	 * Writes the fields of this rule to the buffer.
	 *
	 * @param data Buffer to write to
	 */
	public int writeBody(ByteBuffer data) {
		int unknownMark = super.writeBody(data);
		byte numFields = 0;
		int header;

		// The field count depends on which lists are non-null, so a placeholder goes here and
		// writeLevels fills it in at the end.
		int position = writePlaceholder(data);

		// Write explicit fields
		numFields++;
		header = writeHeaderPlaceholder(data, 1006911723);
		Codec2.writeBoolean(allowAll, data);
		patchLength(data, header);

		numFields++;
		header = writeHeaderPlaceholder(data, -1609594047);
		Codec2.writeBoolean(enabled, data);
		patchLength(data, header);

		// A null list is left out entirely, so reading the record into a fresh instance leaves
		// that list null and keeps the same mode.
		if (included != null) {
			numFields++;
			header = writeHeaderPlaceholder(data, -703800777);
			int numElements = included.size();
			Codec2.writeCount(numElements, data);
			for (Iterator iterator = included.iterator(); iterator.hasNext(); ) {
				final ElementKey key = (ElementKey) iterator.next();
				key.toBytes(data);
				numElements--;
			}
			// numElements counts down once per written key, so the assert checks that the iterator
			// wrote exactly size() keys.
			assert numElements == 0;
			patchLength(data, header);
		}
		if (excluded != null) {
			numFields++;
			header = writeHeaderPlaceholder(data, 901853107);
			int numElements = excluded.size();
			Codec2.writeCount(numElements, data);
			for (Iterator iterator = excluded.iterator(); iterator.hasNext(); ) {
				final ElementKey key = (ElementKey) iterator.next();
				key.toBytes(data);
				numElements--;
			}
			assert numElements == 0;
			patchLength(data, header);
		}
		writeLevels(data, numFields, position, unknownMark);
		return unknownMark + 1;
	}

	public Object clone() {
		return copyRule();
	}
}
