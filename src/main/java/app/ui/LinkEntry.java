package app.ui;

import java.nio.ByteBuffer;

/**
 * A favorite: a link to an item, stored under its own key and name in a favorites folder.
 * Written as version byte, link key, name, owner key and the link to the item.
 */
public class LinkEntry {

	private final ElementKey linkKey;
	private Name extension;
	private final ElementKey owner;
	private final Link6 reference;

	public LinkEntry(ElementKey linkKey, Name extension, ElementKey owner, Link6 reference) {
		assert linkKey != null;
		assert reference != null;
		this.linkKey = linkKey;
		this.extension = extension;
		this.owner = owner;
		this.reference = reference;
	}

	public static LinkEntry read(ByteBuffer buffer) {
		byte version = buffer.get();
		assert version == 1 : version;
		ElementKey linkKey = ElementKey.read(buffer);
		Name name = Name.readCached(buffer);
		ElementKey owner = buffer.get() == 0 ? null : ElementKey.read(buffer);
		Link6 reference = Link6.read(buffer);
		return new LinkEntry(linkKey, name, owner, reference);
	}

	/** Reads a stored entry and returns the link it holds. */
	public static Link6 readEntry(ByteBuffer buffer) {
		return read(buffer).getReference();
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte) 1);
		linkKey.toBytes(buffer);
		extension.toBytes(buffer);
		if (owner == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			owner.toBytes(buffer);
		}
		reference.toBytes(buffer);
	}

	public ElementKey getLinkKey() {
		return linkKey;
	}

	/** The name the favorite is shown under. */
	public Name getExtension() {
		return extension;
	}

	public void setExtension(Name extension) {
		this.extension = extension;
	}

	public ElementKey getOwner() {
		return owner;
	}

	/** The link to the item. */
	public Link6 getReference() {
		return reference;
	}

	@Override
	public String toString() {
		return "LinkEntry[" + linkKey + ", " + extension + " -> " + reference + "]";
	}
}
