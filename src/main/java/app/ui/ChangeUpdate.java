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

    private ElementKey user;
    private ElementKey element;
    private int index;
    private byte kind;
    private ChangePayload changePayload;

    public ChangeUpdate(ElementKey user, ElementKey element, int index, byte kind) {
        super();
        this.user = user;
        this.element = element;
        this.index = index;
        this.kind = kind;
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
        return user;
    }

    public ElementKey getElement() {
        return element;
    }

    public int getIndex() {
        return index;
    }

    public byte getKind() {
        return kind;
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
        this.user = buf.get() == 0 ? null : ElementKey.read(buf);
        this.element = buf.get() == 0 ? null : ElementKey.read(buf);
        this.index = Codec2.readInt(buf);
        this.kind = buf.get();
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        writeKey(buf, user);
        writeKey(buf, element);
        Codec2.writeInt(this.index, buf);
        buf.put(this.kind);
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
        s += "\t\telementKey1: " + this.user + "\n";
        s += "\t\telementKey2: " + this.element + "\n";
        s += "\t\tint3: " + this.index + "\n";
        s += "\t\tbyte4: " + this.kind + "\n";
        return s;
    }
}
