/*
 * Message of type 24, never priority and always in the default partition, carrying an optional
 * element key and an int count. The constructor reads the fields in the same order toBytes writes
 * them, each after the superclass has handled its own part of the buffer.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementRecord extends AbstractMessage implements FlaggedHandler
{
    @Override
    public byte getType() {
        return 24;
    }

    @Override
    public final boolean isPriority() {
        return false;
    }

    public void applyFlagged(final Action[] array) {
        // The filter lives only in memory; neither toBytes nor toString includes it.
        this.rules = new SubscriptionFilter(array);
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    public ElementRecord(final ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert byteBuffer != null;
        // A presence byte precedes the key: 0 means no key, and any other value means
        // ElementKey.read follows. toBytes writes 0 or 1.
        if (byteBuffer.get() == 0) {
            this.elementKey = null;
        }
        else {
            this.elementKey = ElementKey.read(byteBuffer);
        }
        this.count = Codec2.readInt(byteBuffer);
    }

    @Override
    public void toBytes(final ByteBuffer byteBuffer) {
        super.toBytes(byteBuffer);
        assert byteBuffer != null;
        if (this.elementKey == null) {
            byteBuffer.put((byte)0);
        }
        else {
            byteBuffer.put((byte)1);
            this.elementKey.toBytes(byteBuffer);
        }
        Codec2.writeInt(this.count, byteBuffer);
    }

    @Override
    public String toString() {
        String s = super.toString();
        s = String.valueOf(s) + "\t\telementkey1: " + this.elementKey + "\n";
        s = String.valueOf(s) + "\t\tint2: " + this.count + "\n";
        return s;
    }

    private ElementKey elementKey;
    private int count;
    private SubscriptionFilter rules;
}
