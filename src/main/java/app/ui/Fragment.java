/*
 * Holds one erasure-coded fragment: its index, byte source, owning file and key. The constructor
 * asserts check that the key is non-null, that the owner's hash matches it, and that the data is
 * exactly unitSize long. The receiver address is not stored; each call to getDetails looks it up
 * from the owner by key.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One fragment: its index, data and key within the owner. TransactionMonitor require a non-null key the
 * owner contains and data exactly unitSize long.
 */
public class Fragment implements TypedSource {

	private static final Logger log = LoggerFactory.getLogger(Fragment.class);

	private final short index;

	private final ByteSource data;

	private final Permission2 owner;

	private final Prefix key;

	public Fragment(Permission2 owner, short index, Prefix rInfo, ByteSource fragment, int unitSize) {
		this.owner = owner;
		this.index = index;
		this.data = fragment;
		this.key = rInfo;
		assert rInfo != null;
		assert owner.matchesHash(this.key);
		assert fragment.getSize() == unitSize : "Expected len: " + unitSize + ", found: " + fragment.getSize();
	}

	public short getShortValue() {
		return index;
	}

	public Prefix getInfo() {
		return key;
	}

	public Address getDetails() {
		return owner.findReceiver(key);
	}

	public ByteSource getStream() {
		return data;
	}

	public Permission2 getOwner() {
		return owner;
	}

	/**
	 * Closes the data first and only logs a close failure, so deletion is still attempted. The
	 * result of the delete is the return value.
	 */
	public boolean dispose() {
		try {
			data.close();
		} catch (IOException e) {
			log.error("dispose", e);
		}
		return data.delete();
	}

	@Override
	public String toString() {
		return "Frag " + index + " with key " + key + " of file " + owner.getFileHash();
	}
}
