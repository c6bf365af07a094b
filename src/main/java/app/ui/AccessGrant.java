package app.ui;

import java.nio.ByteBuffer;

/**
 *
 * Grant of a crypto key for a target element, held under an owner key.
 *
 */
public class AccessGrant implements ElementMatcher {

	/**
	 * Key of the owner of this grant.
	 */
	private final ElementKey ownerKey;

	/**
	 * Key of the element this grant gives access to.
	 */
	private final ElementKey targetKey;

	/**
	 * The key that unlocks the target element.
	 */
	private final Key2 cryptoKey;

    public AccessGrant(Key2 cryptoKey, ElementKey ownerKey, ElementKey targetKey) {
	this.cryptoKey = cryptoKey;
	this.targetKey = targetKey;
	this.ownerKey = ownerKey;
    }

    /**
     * Layout: a version byte of 1, then owner key, target key and crypto key, in the order toBytes
     * writes them.
     */
    public AccessGrant(ByteBuffer in) {
	byte version = in.get();
	assert version==(byte)1;
	ownerKey = ElementKey.read(in);
	targetKey = ElementKey.read(in);
	cryptoKey = Key2.readKey(in);
    }

    public ElementKey getOwnerKey() {
	return ownerKey;
    }

    public ElementKey getTargetKey() {
	return targetKey;
    }

    public Key2 getCryptoKey() {
	return cryptoKey;
    }

    public static AccessGrant readGrant(ByteBuffer bb)
    {
	return new AccessGrant(bb);
    }

    public void toBytes(ByteBuffer out) {
	byte version = (byte)1;
	out.put(version);
	ownerKey.toBytes(out);
	targetKey.toBytes(out);
	cryptoKey.toBytes(out);
    }

    /**
     * Unlocks the given element with this grant's key.
     */
    public void process(Element2 returned) throws ElementSecurityException {
	assert returned.getKey().equals(targetKey);
	((SecurableItem)returned).unlockWith(getCryptoKey());
    }

    /**
     * Grants are equal when their target keys are equal.
     */
    @Override
    public boolean equals(final Object o) {
        // Equality and hash use only the target key. Two grants for one target are equal even
        // under different owners or keys, which is what addGrant with uniqueTarget relies on.
        return targetKey.equals(((AccessGrant) o).targetKey);
    }

    @Override
    public int hashCode() {
	return targetKey.hashCode();
    }

    public boolean sameTargetType(AccessGrant entry) {
	// True only for the same owner, the same target key type, and a type that
	// SecurableItem.isSpecialType accepts.
	if (entry.getOwnerKey().equals(getOwnerKey())) {
	    {
		final byte biGroupType = getTargetKey().getType();
		if (biGroupType == entry.getTargetKey().getType() &&
		    SecurableItem.isSpecialType(biGroupType))
		    return true;
	    }
	}
	return false;
    }

    public boolean matches(ElementKey key) {
	return true;
    }

}
