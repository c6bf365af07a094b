package app.ui;

/**
 * The element has been deleted. Permanent, so a retry with the same key is pointless. Type code
 * 1802.
 */
public class ElementDeletedException extends ElementException {

    public ElementDeletedException(KeyPair ref) {
        super(ref);
    }

    public ElementDeletedException() {
    }

    /**
     * A new exception for the same element, so a stored deletion is thrown with the current stack.
     */
    public ElementDeletedException asDeletedError() {
        if (getKey() == null) {
            // Only a key pair can be carried over; an error read from the wire is thrown as is.
            return this;
        }
        ElementDeletedException fresh = new ElementDeletedException(getKey());
        fresh.initCause(this);
        return fresh;
    }

    public ElementKey getId() throws CacheException {
        return getObjectId();
    }

    @Override
    public short getType() {
        return 1802;
    }

    @Override
    public boolean isPermanent() {
        return true;
    }
}
