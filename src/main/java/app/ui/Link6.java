/*
 * Describes a link to an inner key, and a one-byte kind decides which other fields exist. Kind 1
 * carries a payload and a user key, kind 2 a user key, kind 4 uses the inner key as its user key,
 * and kind 3 has no user key. The constructors pick the kind from the keys given, and toBytes, the
 * ByteBuffer constructor and getLength all switch on it with the same fall-through layout.
 * Equality, hashing and ordering use only the inner key.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Link6 implements Cloneable, PartitionIdProvider {
    private byte linkType;
    private ElementKey userKey;
    private ElementKey innerKey;
    private Key2 payload;

    public Link6(ElementKey innerKey) {
        assert innerKey != null;
        assert innerKey.matchesAnyType(TypeCodes.linkableTypes);
        this.innerKey = innerKey;


        // Container types and type 11 get kind 4, which points at itself; other linkable keys get
        // kind 3, which has no user key.
        if (!innerKey.matchesAnyType(TypeCodes.containerTypes) && innerKey.getType() != 11) {
            this.linkType = 3;
        } else {
            this.linkType = 4;
        }
    }

    public Link6(ElementKey userKey, ElementKey innerKey) {
        assert userKey != null;
        assert innerKey != null;
        assert innerKey.matchesAnyType(TypeCodes.linkableTypes) : innerKey;

        this.userKey = userKey;
        this.innerKey = innerKey;

        if (userKey.equals(innerKey)) {
            this.linkType = 4;
        } else {
            this.linkType = 2;
        }
    }

    public Link6(final ElementKey userKey, final ElementKey innerKey, final Key2 payload) {
        this(userKey, innerKey);
        this.userKey = userKey;
        this.innerKey = innerKey;

        // A payload is kept only on a kind 2 link, which turns it into kind 1. It is dropped when
        // the two keys are equal, because that link is kind 4.
        if (payload != null && this.linkType == 2) {
            this.linkType = 1;
            this.payload = payload;
        }
    }

    protected Link6(final ByteBuffer bb) {
        final byte linkType = bb.get();

        this.linkType = linkType;
        this.innerKey = ElementKey.read(bb);

        switch (linkType) {
            // Kind 1 falls through after the payload so the user key is read next, matching the
            // write order in toBytes.
            case 1:
                this.payload = Key2.readKey(bb);

            case 2:
                this.userKey = ElementKey.read(bb);
                break;

            case 4:
                this.userKey = this.innerKey;
                break;

            case 3:
                break;

            default:
                throw new StoreException2("Unknown type: " + linkType);
        }
    }

    public boolean isPublic() {
        return linkType == 1 || linkType == 4;
    }

    public ElementKey getTargetKey() {
        // Kind 3 has no user key, so callers must not ask it for a target; getPartitionId and
        // toPair carry the same precondition.
        assert linkType != 3;
        return (linkType == 4) ? innerKey : userKey;
    }

    public ElementKey getInnerKeyValue() {
        return innerKey;
    }

    public ElementKey getKey() {
        return this.innerKey;
    }

    public KeyPair toPair() {
        return new KeyPair(getTargetKey(), getInnerKeyValue());
    }

    public Key2 getPayload() {
        return payload;
    }

    public void toBytes(final ByteBuffer os) {
        os.put(linkType);
        innerKey.toBytes(os);

        switch (linkType) {
            case 1:
                payload.toBytes(os);

            case 2:
                userKey.toBytes(os);

            case 4:
            case 3:
                break;

            default:
                throw new StoreException2();
        }
    }

    @Override
    public boolean equals(final Object otherObj) {
        if (otherObj instanceof Link6) {
            final Link6 otherLink = (Link6) otherObj;
            return otherLink.innerKey.equals(innerKey);
        } else {
            return false;
        }
    }

    public int compareTo(final Object otherObj) {
        if (otherObj instanceof Link6) {
            final Link6 otherLink = (Link6) otherObj;
            return otherLink.innerKey.compareKeys(innerKey);
        } else {
            return -1;
        }
    }

    @Override
    public int hashCode() {
        return innerKey.hashCode();
    }

    public static Link6 read(final ByteBuffer bb) {
        return new Link6(bb);
    }

    public int getLength() {
        int size = 0;

        // Mirrors toBytes: kind 1 adds the payload length and falls into kind 2's 9 for the user
        // key, and every kind then adds a fixed 10 for the kind byte and inner key written first.
        // So a kind 2 link comes to 19, and kinds 3 and 4 come to 10.
        switch (linkType) {
            case 1:
                size += payload.getSerializedLength();

            case 2:
                size += 9;

            case 4:
            case 3:
                break;

            default:
                throw new StoreException2();
        }

        size += 10;
        return size;
    }

    /**
     * Makes a shallow copy through Object.clone, so the copy shares its keys and payload with the
     * original.
     */
    public Link6 copy() {
        try {
            return (Link6) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new StoreException2(e);
        }
    }

    @Override
    public String toString() {
        return "Link[" + linkType + ", ik = " + innerKey + ", uk = " + userKey + "]";
    }

    @Override
    public short getPartitionId() {
        return this.getTargetKey().getPartitionId();
    }

    @Override
    public Object clone() {
        return copy();
    }
}
