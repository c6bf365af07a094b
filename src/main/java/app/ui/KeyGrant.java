/*
 * Carries a Key2 payload from an owner element to a peer element, plus int flags and a selector
 * key. It acts as an ElementMatcher: matches picks the element whose key equals the selector, and
 * process passes the grant to that element as a GroupRecord. Equality and hashing use only owner
 * and peer, so two grants for the same pair with different payloads are equal.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyGrant
implements ElementMatcher
{
    public Key2 getPayload()
    {
        return payload;
    }

    public int getFlags()
    {
        return flags;
    }

    public ElementKey getOwnerKey()
    {
        return ownerKey;
    }

    public ElementKey getPeerKey()
    {
        return peerKey;
    }

    public boolean matches(ElementKey key)
    {
        return key.equals(selectorKey);
    }

    /**
     * The matched element must be a GroupRecord, or the cast throws ClassCastException.
     */
    public void process(Element2 element)
    {
        ((GroupRecord)element).applyMembership(this);
    }

    public static KeyGrant fromBuffer(ByteBuffer buf)
    {
        return new KeyGrant(buf);
    }

    /**
     * Writes a version byte of 1, which the private constructor asserts, followed by the fields in
     * reading order.
     */
    public void toBytes(ByteBuffer buf)
    {
        buf.put((byte)1);
        buf.putInt(flags);
        ownerKey.toBytes(buf);
        peerKey.toBytes(buf);
        selectorKey.toBytes(buf);
        payload.toBytes(buf);
    }

    private KeyGrant(ByteBuffer buf)
    {
        byte type = buf.get();
        assert type == 1;
        flags = buf.getInt();
        ownerKey = ElementKey.read(buf);
        peerKey = ElementKey.read(buf);
        selectorKey = ElementKey.read(buf);
        payload = Key2.readKey(buf);
    }

    @Override
    public int hashCode()
    {
        // The usual 31-multiplier combination over owner and peer, the fields equals compares;
        // null fields add 0.
        int prime = 31;
        int result = 1;
        result = 31 * result + (ownerKey != null ? ownerKey.hashCode() : 0);
        result = 31 * result + (peerKey != null ? peerKey.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Flags, selector and payload are ignored, in line with hashCode.
        if(!(obj instanceof KeyGrant)) {
            return false;
        }
        KeyGrant other = (KeyGrant)obj;
        if(other.ownerKey.equals(ownerKey) && other.peerKey.equals(peerKey)) {
            return true;
        }
        return false;
    }

    private final int flags;
    private final ElementKey ownerKey;
    private final ElementKey peerKey;
    private final ElementKey selectorKey;
    private final Key2 payload;
}
