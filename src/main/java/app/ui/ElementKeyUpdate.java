/*
 * Unsigned request of type 16 on the default partition, carrying an optional ElementKey and an
 * int. As an ElementsHandler it keeps a reply's Action array in elementsPayload, which toBytes
 * does not write.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementKeyUpdate extends AbstractMessage
        implements ElementsHandler {

    private ElementKey elementKey;
    private int int2;
    private ElementsPayload elementsPayload;

    @Override
    public byte getType() {
        return 16;
    }

    @Override
    public final boolean isSigned() {
        return false;
    }

    public void applyElements(Action[] actions) {
        elementsPayload = new ElementsPayload(actions);
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    public ElementKeyUpdate(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // A zero byte means no key follows; any other value means ElementKey.read comes next.
        if (0 == buf.get()) {
            this.elementKey = null;
        } else {
            this.elementKey = ElementKey.read(buf);
        }
        // The int is present whether or not the key is, matching toBytes, which always writes it
        // last.
        this.int2 = Codec2.readInt(buf);
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        if (null == this.elementKey) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            this.elementKey.toBytes(buf);
        }
        Codec2.writeInt(this.int2, buf);
    }

    @Override
    public String toString() {
        String s = super.toString();
        s += "\t\telementkey1: " + this.elementKey + "\n";
        s += "\t\tint2: " + this.int2 + "\n";
        return s;
    }

}
