package app.ui;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * An e-mail address. It is the contact of type 1, which a user's contact list always holds.
 */
public class EmailContact extends Contact {

	private static final Pattern ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	static final Pattern SEPARATORS = Pattern.compile("[\\s,;]+");

	private final String address;

	/**
	 * @param check whether the address must be well formed; lookups by a typed-in name pass false
	 * @throws InvalidEmailException if check is set and the address is not well formed
	 */
	public EmailContact(String address, boolean check) throws InvalidEmailException {
		this.address = address == null ? "" : address.trim();
		if (check && !isValid(this.address)) {
			throw new InvalidEmailException(this.address);
		}
	}

	/**
	 * Reads the superclass fields, then the address, in the order toBytes writes them.
	 */
	public EmailContact(ByteBuffer buffer) {
		super(buffer);
		this.address = Codec2.readString(buffer);
	}

	public static boolean isValid(String address) {
		return address != null && ADDRESS.matcher(address).matches();
	}

	/**
	 * Splits text at white space, commas and semicolons; well formed addresses go to recipients
	 * as EmailContacts, everything else to invalids as text.
	 */
	public static void collectRecipients(Set recipients, Set invalids, String text) {
		if (text == null) {
			return;
		}
		for (String part : SEPARATORS.split(text.trim())) {
			if (part.length() == 0) {
				continue;
			}
			if (isValid(part)) {
				recipients.add(new EmailContact(part));
			} else {
				invalids.add(part);
			}
		}
	}

	private EmailContact(String checkedAddress) {
		this.address = checkedAddress;
	}

	/**
	 * The address made of its part before the @ and its part after it, as a user record keeps it.
	 */
	static EmailContact ofParts(String local, String domain) {
		return new EmailContact(local + "@" + domain);
	}

	@Override
	public String getProviderName() {
		return Messages2.getString("Contact.provider.1");
	}

	@Override
	public String getIdentifier() {
		return address;
	}

	@Override
	public String getName() {
		return address;
	}

	@Override
	public byte getType() {
		return 1;
	}

	@Override
	public boolean allowsIndirectMessages() {
		return true;
	}

	@Override
	public String getUrl() {
		return address.length() == 0 ? "" : "mailto:" + address;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		Codec2.writeString(address, buffer);
	}
}
