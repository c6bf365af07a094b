package app.ui;

import java.nio.ByteBuffer;

/**
 * One entry of a key chain page: the id of the page entry that carries a member's key, and the
 * user the key is for, encrypted with the key of the page list, so that only holders of that key
 * learn who is a member. A short checksum of the encrypting key tells a wrong key from a right
 * one. Written as version byte, key id, delivered flag, checksum and encrypted user id.
 */
public class KeyEntry {

    private static final int MAC_LENGTH = 4;

    private final ElementKey keyId;
    private final byte[] mac;
    private final byte[] encryptedUser;
    private boolean delivered;

    /** An entry for the page entry page, carrying user encrypted with key. */
    public KeyEntry(PageEntry page, Key2 key, ElementKey user) {
        this(page.key(), user, key, false);
    }

    /** A copy of entry whose user is user, now encrypted with key. */
    public KeyEntry(KeyEntry entry, ElementKey user, Key2 key) {
        this(entry.keyId, user, key, entry.delivered);
    }

    private KeyEntry(ElementKey keyId, ElementKey user, Key2 key, boolean delivered) {
        assert keyId != null;
        assert user != null;
        this.keyId = keyId;
        this.delivered = delivered;
        this.mac = key.mac(MAC_LENGTH);
        ByteBuffer plain = ByteBuffer.allocate(64);
        user.toBytes(plain);
        plain.flip();
        ByteBuffer sealed = key.encryptToBuffer(plain);
        this.encryptedUser = new byte[sealed.remaining()];
        sealed.get(encryptedUser);
    }

    private KeyEntry(ElementKey keyId, boolean delivered, byte[] mac, byte[] encryptedUser) {
        this.keyId = keyId;
        this.delivered = delivered;
        this.mac = mac;
        this.encryptedUser = encryptedUser;
    }

    public static KeyEntry read(ByteBuffer buffer) {
        byte version = buffer.get();
        assert version == 1 : version;
        ElementKey keyId = ElementKey.read(buffer);
        boolean delivered = buffer.get() != 0;
        byte[] mac = new byte[buffer.get() & 0xFF];
        buffer.get(mac);
        byte[] sealed = new byte[buffer.getShort() & 0xFFFF];
        buffer.get(sealed);
        return new KeyEntry(keyId, delivered, mac, sealed);
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put((byte) 1);
        keyId.toBytes(buffer);
        buffer.put((byte) (delivered ? 1 : 0));
        buffer.put((byte) mac.length);
        buffer.put(mac);
        buffer.putShort((short) encryptedUser.length);
        buffer.put(encryptedUser);
    }

    /** The id of the page entry this entry stands for. */
    public ElementKey getKeyId() {
        return keyId;
    }

    /** The user the key is for; throws when key is not the key the entry was made with. */
    public ElementKey decryptKeyId(Key2 key) throws ProtocolException3 {
        if (key == null || !key.matches(mac))
            throw new ProtocolException3("Key entry " + keyId + " was encrypted with another key");
        try {
            return ElementKey.read(key.decryptToBuffer(ByteBuffer.wrap(encryptedUser)));
        } catch (RuntimeException e) {
            throw new ProtocolException3("Key entry " + keyId + " cannot be decrypted: " + e);
        }
    }

    /**
     * Records that the key reached its user, so it is not sent again; the page list holding the
     * entry counts it as primary from now on.
     */
    public void markDelivered(PageList list) {
        if (!delivered) {
            delivered = true;
            list.rotateCounts();
        }
    }

    public boolean isDelivered() {
        return delivered;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyEntry && ((KeyEntry) o).keyId.equals(keyId);
    }

    @Override
    public int hashCode() {
        return keyId.hashCode();
    }

    @Override
    public String toString() {
        return "KeyEntry[" + keyId + (delivered ? ", delivered" : "") + "]";
    }
}
