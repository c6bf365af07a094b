/*
 * Unsigned request of type 6 that carries an ElementKey and an int array. It also serves as the
 * ItemsHandler for its reply: ActionListMessage.dispatch passes the Action array to applyItems.
 * Only the key and the values go on the wire.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyedIntListMessage extends AbstractMessage implements ItemsHandler
{
    @Override
    public byte getType() {
        return 6;
    }

    @Override
    public final boolean isSigned() {
        return false;
    }

    @Override
    public void applyItems(final Action[] items) {
        // Wraps the items in a new ActionListMessage and replaces any earlier one; toBytes never
        // writes this field.
        this.actions = new ActionListMessage(items);
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    public ElementKey getElementKey() {
        return elementKey;
    }

    /**
     * Returns the array itself, so changes the caller makes show up in later toBytes calls.
     */
    public int[] getValues() {
        return values;
    }

    private ElementKey elementKey;
    private int[] values;
    private ActionListMessage actions;

    /**
     * A request for the given element key and values; the reply arrives through applyItems.
     */
    public KeyedIntListMessage(final ElementKey elementKey, final int[] values) {
        super();
        this.elementKey = elementKey;
        this.values = values;
    }

    public KeyedIntListMessage(final ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // Each field is preceded by a presence byte, where 0 means null. Fields are read in the
        // order toBytes writes them: the key first, then the values.
        if (buf.get() == 0) {
            this.elementKey = null;
        } else {
            this.elementKey = ElementKey.read(buf);
        }
        // Values follow as a Codec2 count and then that many Codec2 ints. A null array and an
        // empty array stay distinct: byte 0 versus byte 1 with count 0.
        if (buf.get() != 0) {
            final int count;
            this.values = new int[count = Codec2.readCount(buf)];
            for (int i = 0; i < count; ++i) {
                this.values[i] = Codec2.readInt(buf);
            }
        } else {
            this.values = null;
        }
    }

    @Override
    public void toBytes(final ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        if (this.elementKey == null) {
            buf.put((byte)0);
        } else {
            buf.put((byte)1);
            this.elementKey.toBytes(buf);
        }
        if (this.values != null) {
            buf.put((byte)1);
            Codec2.writeCount(this.values.length, buf);
            for (final int value : this.values) {
                Codec2.writeInt(value, buf);
            }
        } else {
            buf.put((byte)0);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        s = String.valueOf(s) + "\t\telementkey1: " + this.elementKey + "\n";
        if (this.values != null) {
            s = String.valueOf(s) + "\t\tint[" + this.values.length + "]:\n";
            final int[] snapshot;
            final int length = (snapshot = this.values).length;
            for (int i = 0; i < length; ++i) {
                final int value = snapshot[i];
                s = String.valueOf(s) + "\t\t\tvar2: " + value + "\n";
            }
        }
        return s;
    }
}
