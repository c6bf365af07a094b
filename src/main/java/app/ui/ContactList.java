package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A user's contact information: at most one contact per type byte.
 */
public class ContactList {

	private Contact[] contacts;

	public ContactList(Contact[] contacts) {
		this.contacts = contacts.clone();
	}

	/**
	 * The list a user record without one stands for: the user's e-mail address, which the record
	 * keeps as the part before the @ and the part after it. Empty while either part is missing.
	 */
	public ContactList(String prefix, String suffix) {
		this(prefix == null || suffix == null ? new Contact[0]
				: new Contact[] { EmailContact.ofParts(prefix, suffix) });
	}

	public static ContactList read(ByteBuffer in) {
		int count = Codec2.readCount(in);
		Contact[] contacts = new Contact[count];
		for (int i = 0; i < count; i++) {
			contacts[i] = Contact.read(in);
		}
		return new ContactList(contacts);
	}

	public void toBytes(ByteBuffer out) {
		Codec2.writeCount(contacts.length, out);
		for (Contact contact : contacts) {
			contact.toBytes(out);
		}
	}

	public Contact[] getContacts() {
		return contacts.clone();
	}

	public Contact[] getEntries() {
		return getContacts();
	}

	/**
	 * The contact of the given type, or null.
	 */
	public Contact getContact(byte type) {
		for (Contact contact : contacts) {
			if (contact.getType() == type) {
				return contact;
			}
		}
		return null;
	}

	/**
	 * Adds the contact, replacing one of the same type.
	 */
	public void add(Contact contact) {
		for (int i = 0; i < contacts.length; i++) {
			if (contacts[i].getType() == contact.getType()) {
				contacts[i] = contact;
				return;
			}
		}
		contacts = Arrays.copyOf(contacts, contacts.length + 1);
		contacts[contacts.length - 1] = contact;
	}

	/**
	 * The contacts whose type bytes are listed, in this list's order; for example the ones a user
	 * shows to everybody.
	 */
	public ContactList wrap(byte[] types) {
		java.util.ArrayList<Contact> shown = new java.util.ArrayList<Contact>();
		for (Contact contact : contacts) {
			for (byte type : types) {
				if (contact.getType() == type) {
					shown.add(contact);
					break;
				}
			}
		}
		return new ContactList(shown.toArray(new Contact[shown.size()]));
	}

	public ContactList copy() {
		return new ContactList(contacts);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ContactList && Arrays.equals(contacts, ((ContactList) o).contacts);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(contacts);
	}
}
