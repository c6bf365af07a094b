package app.ui;

/**
 * Error 1813: an entry list of an element cannot take the change being made to it (the lock path
 * for the new value cannot be computed).
 */
public class EntryListMessage extends ElementException {

	public EntryListMessage() {
	}

	public EntryListMessage(String message) {
		super(message);
	}

	public EntryListMessage(KeyPair key) {
		super(key);
	}

	@Override
	public short getType() {
		return 1813;
	}
}
