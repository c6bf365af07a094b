/*
 * Describes one access-control entry: a principal plus a type byte, and for type 1 also a rights
 * key and a short id. Entries are read from and written to a ByteBuffer in the same field order,
 * applied to a LinkedFolder through process, and compared by principal, type and rights. getCache
 * builds a SignatureContext from the rights on first use, and setRights drops it so the next call
 * rebuilds it.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AclEntry implements Cloneable, ElementMatcher {

    // 1 = entry with rights and id, 2 = public entry, 3 = restricted entry (never read from a buffer)
    private final byte type;

    private short id;

    private ElementKey principal;

    private PrivateKey rights;

    private SignatureContext cache;

    public AclEntry(ElementKey principal, PrivateKey rights, short id) {
        this.type = 1;
        this.principal = principal;
        this.rights = rights;
        this.id = id;
    }

    public AclEntry(ElementKey principal, byte type) {
        this.type = type;
        this.principal = principal;
    }

    public AclEntry(ElementKey group) {
        this(group, (byte) 2);
    }

    /**
     * Reads the type, then the principal, and only for type 1 the rights and the id, in the same
     * order toBytes writes them. Other types leave rights null and id zero.
     */
    public AclEntry(ByteBuffer buffer) {
        type = buffer.get();
        assert type != 3;
        principal = ElementKey.read(buffer);
        if (type == 1) {
            rights = PrivateKey.fromBytes(buffer);
            id = buffer.getShort();
        }
    }

    public boolean isPublic() {
        if (type == 2) {
            return true;
        }
        return false;
    }

    public boolean isRestricted() {
        if (type == 3) {
            return true;
        }
        return false;
    }

    public short getId() {
        return id;
    }

    /**
     * Clearing cache here keeps getCache from handing back a context built from the old rights.
     */
    public void setRights(PrivateKey rights) {
        this.rights = rights;
        this.cache = null;
    }

    public PrivateKey getRights() {
        return rights;
    }

    public ElementKey getPrincipal() {
        return principal;
    }

    /**
     * Always returns true. When assertions are on, the assertion only checks that key is this
     * entry's principal.
     */
    public boolean matches(ElementKey key) {
        assert key.equals(getPrincipal());
        return true;
    }

    /**
     * element must be a LinkedFolder or the cast throws ClassCastException. Type 1 shares the
     * rights and type 2 makes the folder public. Type 3 throws StoreException2, and any other type
     * does nothing.
     */
    public void process(Element2 element) throws NotLoggedInException, DefaultError, ElementSecurityException {
        LinkedFolder folder = (LinkedFolder) element;
        switch (type) {
        case 1:
            folder.applyShare(getRights());
            break;
        case 2:
            folder.ensurePublic();
            break;
        case 3:
            throw new StoreException2();
        }
    }

    /**
     * Object.clone makes a shallow copy, so principal, rights and any built cache are shared with
     * the original until setRights replaces them on one side.
     */
    public AclEntry copy() {
        try {
            return (AclEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new StoreException2(e);
        }
    }

    /**
     * Compares principal, type and rights, where null rights equal only null rights. id is
     * ignored, so entries that differ only in id are equal, and hashCode uses the same three
     * fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AclEntry) {
            AclEntry other = (AclEntry) obj;
            if (other.principal.equals(principal)) {
                if (other.type == type) {
                    if ((other.rights == rights) || (rights != null && rights.equals(other.rights))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return new HashBuilder().appendObject(principal).appendByte(type).appendObject(rights).toHashCode();
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put(type);
        principal.toBytes(buffer);
        if (type == 1) {
            rights.toBytes(buffer);
            buffer.putShort(id);
        }
    }

    public static AclEntry read(ByteBuffer buffer) {
        return new AclEntry(buffer);
    }

    /**
     * Built from the current rights and reused on later calls until the rights change. Returns null while rights is
     * null.
     */
    public SignatureContext getCache() {
        if (rights == null) {
            return null;
        }
        if (cache == null) {
            cache = new SignatureContext(rights);
        }
        return cache;
    }

    @Override
    public Object clone() {
        return copy();
    }
}
