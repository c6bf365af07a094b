/*
 * Request message with type code 2 that carries an optional element key and an int. It is not
 * one-way, so a reply is expected. As a KeyListener2 it wraps the keys passed to setKeys in an
 * ElementKeyListMessage. On the wire the key is a presence byte, plus the key when present,
 * followed by the int written by Codec2.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementMessage extends ProtocolMessage implements KeyListener2 {
    private ElementKey elementKey;
    private int index;
    private ElementKeyListMessage keys;

    public ElementMessage(ElementKey elementKey, int index) {
        this.elementKey = elementKey;
        this.index = index;
    }

    @Override
    public byte getType() {
        return 2;
    }

    @Override
    public final boolean isOneWay() {
        return false;
    }

    /**
     * Wraps the arrays in a new ElementKeyListMessage, replacing any earlier one.
     */
    public void setKeys(ElementKey[] keys, ElementKey[] extraKeys) {
        this.keys = new ElementKeyListMessage(keys, extraKeys);
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    public ElementKey getElementKey() {
        return elementKey;
    }

    /** How many keys are asked for at most. */
    public int getIndex() {
        return index;
    }

    public ElementMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        // A 0 byte means no key was sent; this must stay in step with toBytes, with the int last.
        if(buffer.get() == 0) {
            this.elementKey = null;
        } else {
            this.elementKey = ElementKey.read(buffer);
        }

        this.index = Codec2.readInt(buffer);
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

        if(this.elementKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.elementKey.toBytes(buffer);
        }

        Codec2.writeInt(this.index, buffer);
    }

    @Override
    public String toString() {
        String text = super.toString();
        text = text + "\t\telementkey1: " + this.elementKey + "\n";
        text = text + "\t\tint2: " + this.index + "\n";
        return text;
    }
}
