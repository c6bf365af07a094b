package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A user's friend info: the element (under the user entity, found through the rights entry tagged
 * 21) that holds his full contact list and the keys of the users he is linked with. Only the
 * owner and users with an override may read it.
 */
public class ExtendedItem extends Element2 {

	private static final int CONTACTS = -567451565;
	private static final int TARGETS = -1538277118;

	private ContactList contacts;

	private final ArrayList<ElementKey> targets = new ArrayList<ElementKey>();

	public ExtendedItem() {
	}

	/**
	 * @param key the key of the new element
	 * @param info what the user signed up with; its contact data becomes the list
	 * @param contacts a list to start with instead, or null
	 */
	public ExtendedItem(UserEntity user, ElementKey key, UserInfo info, ContactList contacts) throws ParseException2 {
		super(user, key);
		if (contacts != null) {
			this.contacts = contacts.copy();
		} else if (info != null && info.getUserData() != null) {
			this.contacts = info.getUserData().copy();
		} else {
			this.contacts = new ContactList(new Contact[0]);
		}
	}

	/**
	 * A provisional type code (both ends use this class).
	 */
	@Override
	public short getType() {
		return 3103;
	}


	public ContactList getContactList() {
		return contacts;
	}

	/**
	 * Replaces the contact list.
	 */
	public void attachContact(ContactList contacts) {
		this.contacts = contacts;
	}

	/**
	 * Adds the key of a user this user is linked with, once.
	 */
	public synchronized void addTarget(ElementKey key) {
		if (!targets.contains(key)) {
			targets.add(key);
		}
	}

	public synchronized ElementKey[] getKeys() {
		return targets.toArray(new ElementKey[targets.size()]);
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		int fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int length = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int position = buffer.position();
			switch (code) {
			case CONTACTS:
				contacts = ContactList.read(buffer);
				break;
			case TARGETS: {
				int count = Codec2.readCount(buffer);
				synchronized (this) {
					targets.clear();
					for (int n = 0; n < count; n++) {
						targets.add(ElementKey.read(buffer));
					}
				}
				break;
			}
			default:
				addChunk(buffer, length, code, version);
			}
			skipChunkRemainder(buffer, position, length, code);
		}
		return version + 1;
	}

	/**
	 * Both fields are kept in the encrypted part.
	 */
	@Override
	public synchronized int serializeBody(ByteBuffer head, ByteBuffer body) {
		int version = super.serializeBody(head, body);
		int headCountPosition = writePlaceholder(head);
		int bodyCountPosition = writePlaceholder2(body);
		byte bodyCount = 0;
		if (contacts != null) {
			bodyCount++;
			int field = writeHeaderPlaceholder(body, CONTACTS);
			contacts.toBytes(body);
			patchLength(body, field);
		}
		bodyCount++;
		int field = writeHeaderPlaceholder(body, TARGETS);
		Codec2.writeCount(targets.size(), body);
		for (ElementKey key : targets) {
			key.toBytes(body);
		}
		patchLength(body, field);
		writeEntries(head, (byte) 0, headCountPosition, version);
		writeLevels(body, bodyCount, bodyCountPosition, version);
		return version + 1;
	}
}
