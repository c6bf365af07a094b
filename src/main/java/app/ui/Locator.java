/*
 * A message pairing a node key with a key pair and a flag byte, in a versioned binary form.
 * toBytes always writes version 3, while the ByteBuffer constructor also reads versions 1 and 2.
 * Equality and hashing ignore the flags.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Locator extends Message3 {
    private ElementKey node;
    private KeyPair key;
    private byte flags;

    public Locator(ElementKey node, KeyPair key, byte flags) {
        assert node.isCompatibleWith(key.getOuterKey()) || node.isCategoryEight() || node.equals(ElementKey.ROOT_SEVEN_ZERO) : node;
        assert key.getInnerKey().matchesType((byte) 18);
        assert key.getOuterKey().matchesAnyType(TypeCodes.directoryTypes);

        this.node = node;
        this.key = key;
        this.flags = flags;

        // Bit 4 marks a node equal to the key's outer key, so that version 3 stores the node only
        // once, inside the key.
        if (key.getOuterKey().equals(node)) {
            this.flags |= 4;
        }
    }

    public Locator(ByteBuffer data) {
        byte version = data.get();
        assert version == 1 || version == 2 || version == 3;

        // Version 3 stores flags, then the key, then the node unless bit 4 is set. Versions 1 and
        // 2 start with the node and get flags 1; version 1 stores only the inner key, paired with
        // the node as the outer key.
        if (version == 3) {
            flags = data.get();

            assert (flags & 3) != 0;

            key = KeyPair.read(data);
            if (SystemUtil.containsBits(flags, (byte) 4)) {
                node = key.getOuterKey();
            }
            else {
                node = ElementKey.read(data);
            }
        }
        else {
            flags = 1;
            node = ElementKey.read(data);
            if (version == 1) {
                ElementKey inner = ElementKey.read(data);
                key = new KeyPair(node, inner);
            }
            else {
                key = KeyPair.read(data);
            }
        }

        assert node.isCompatibleWith(key.getOuterKey()) || node.getType() == 7 || node.isCategoryEight() || node.equals(ElementKey.ROOT_SEVEN_ZERO) : node + ", " + version + ", " + key;
    }

    @Override
    public KeyPair db() {
        return key;
    }

    public void toBytes(ByteBuffer data) {
        data.put((byte) 3);

        boolean isDirectory = key.getOuterKey().equals(node);
        // Bit 4 is recomputed before writing so it always matches whether the node is omitted.
        flags = SystemUtil.adjustBits(flags, (byte) 4, isDirectory);

        data.put(flags);
        key.toBytes(data);
        if (!isDirectory) {
            node.toBytes(data);
        }
    }

    public static Locator fromBytes(ByteBuffer data) {
        return new Locator(data);
    }

    @Override
    public boolean equals(Object o) {
        return ((Locator)o).node.equals(node) && ((Locator)o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return node.hashCode() ^ key.hashCode();
    }

    @Override
    public String toString() {
        return node.toString() + ", " + key.toString() + ", " + flags;
    }

    @Override
    public ElementKey getPrimary() {
        return node;
    }
}
