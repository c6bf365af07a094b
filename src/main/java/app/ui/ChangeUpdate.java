package app.ui;

import java.nio.ByteBuffer;

/**
 * Message type 14: asks for the changes between two optional element keys, with an int and a
 * byte: the user who watches (first key), the element watched (second key, null for all that the
 * user's subscriptions name), the position in the user's action list from which on changes are
 * wanted (-1: from now on) and the subscription kind (ActionScope ordinal, -1 for all). The
 * request stays open: each change comes as a partial ChangePayload (15), recorded through
 * applyChange. PacketFactory maps codes 14 and 15 back to these classes, so they must change
 * together.
 */
public class ChangeUpdate extends AbstractMessage implements ChangeHandler {

    private ElementKey elementKey1;
    private ElementKey elementKey2;
    private int int3;
    private byte byte4;
    private ChangePayload changePayload;

    public ChangeUpdate(ElementKey elementKey1, ElementKey elementKey2, int int3, byte byte4) {
        super();
        this.elementKey1 = elementKey1;
        this.elementKey2 = elementKey2;
        this.int3 = int3;
        this.byte4 = byte4;
    }

    @Override
    public byte getType() {
        return 14;
    }

    @Override
    public final boolean isSigned() {
        return false;
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    public ElementKey getUser() {
        return elementKey1;
    }

    public ElementKey getElement() {
        return elementKey2;
    }

    public int getIndex() {
        return int3;
    }

    public byte getKind() {
        return byte4;
    }

    public void applyChange(Action[] actions) {
        // The reply payload is kept on this object; toBytes leaves it out.
        changePayload = new ChangePayload(actions);
    }

    /**
     * Layout, the same as toBytes: each key after a presence byte, then the int and the byte.
     */
    public ChangeUpdate(ByteBuffer buf) {
        super(buf);
        this.elementKey1 = buf.get() == 0 ? null : ElementKey.read(buf);
        this.elementKey2 = buf.get() == 0 ? null : ElementKey.read(buf);
        this.int3 = Codec2.readInt(buf);
        this.byte4 = buf.get();
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        writeKey(buf, elementKey1);
        writeKey(buf, elementKey2);
        Codec2.writeInt(this.int3, buf);
        buf.put(this.byte4);
    }

    private static void writeKey(ByteBuffer buf, ElementKey key) {
        if (key == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            key.toBytes(buf);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        s += "\t\telementKey1: " + this.elementKey1 + "\n";
        s += "\t\telementKey2: " + this.elementKey2 + "\n";
        s += "\t\tint3: " + this.int3 + "\n";
        s += "\t\tbyte4: " + this.byte4 + "\n";
        return s;
    }
}
