/*
 * Reply message with type code 3 that carries two optional arrays of element keys and hands them
 * to a KeyListener2 when dispatched. Each array goes on the wire as a presence byte, then a count
 * written by Codec2, then each key in turn. A null array is therefore one 0 byte, and an empty
 * array is a 1 followed by a count of 0, so the two stay distinct. The ByteBuffer constructor must
 * read the fields in exactly the order toBytes writes them, after the header that the superclass
 * handles.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementKeyListMessage extends Reply {
    private ElementKey[] keys;
    private ElementKey[] extraKeys;

    public ElementKeyListMessage(ElementKey[] keys, ElementKey[] extraKeys) {
        this.keys = keys;
        this.extraKeys = extraKeys;
    }

    /**
     * Throws ClassCastException if the listener is not a KeyListener2; both arrays are passed as
     * stored, possibly null.
     */
    @Override
    public void dispatch(Object listener) {
        ((KeyListener2) listener).setKeys(this.keys, this.extraKeys);
    }

    @Override
    public byte getType() {
        // Must match case 3 in MessageFactory2.decode, which picks this class by this code.
        return 3;
    }

    public ElementKeyListMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        int count;
        // Any nonzero presence byte means an array follows; the count sizes the array before the
        // keys are read.
        if(buffer.get() != 0) {
            count = Codec2.readCount(buffer);
            this.keys = new ElementKey[count];

            for(int index = 0; index < count; ++index) {
                this.keys[index] = ElementKey.read(buffer);
            }
        } else {
            this.keys = null;
        }

        // The second array has the same layout as the first.
        if(buffer.get() != 0) {
            count = Codec2.readCount(buffer);
            this.extraKeys = new ElementKey[count];

            for(int index = 0; index < count; ++index) {
                this.extraKeys[index] = ElementKey.read(buffer);
            }
        } else {
            this.extraKeys = null;
        }

    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

        if(this.keys != null) {
            buffer.put((byte) 1);
            Codec2.writeCount(this.keys.length, buffer);
            ElementKey[] keyArray = this.keys;
            int count = keyArray.length;

            for(int index = 0; index < count; ++index) {
                keyArray[index].toBytes(buffer);
            }
        } else {
            buffer.put((byte) 0);
        }

        if(this.extraKeys != null) {
            buffer.put((byte) 1);
            Codec2.writeCount(this.extraKeys.length, buffer);
            ElementKey[] keyArray = this.extraKeys;
            int count = keyArray.length;

            for(int index = 0; index < count; ++index) {
                keyArray[index].toBytes(buffer);
            }
        } else {
            buffer.put((byte) 0);
        }

    }

    @Override
    public String toString() {
        String text = super.toString();
        // Only non-null arrays are listed, with one indented line per key.
        if(this.keys != null) {
            text = text + "\t\tElementKey[" + this.keys.length + "]:\n";
            ElementKey[] keyArray = this.keys;
            int count = keyArray.length;

            for(int index = 0; index < count; ++index) {
                ElementKey key = keyArray[index];
                text = text + "\t\t\tvar4: " + key + "\n";
            }
        }

        if(this.extraKeys != null) {
            text = text + "\t\tElementKey[" + this.extraKeys.length + "]:\n";
            ElementKey[] keyArray = this.extraKeys;
            int count = keyArray.length;

            for(int index = 0; index < count; ++index) {
                ElementKey key = keyArray[index];
                text = text + "\t\t\tvar5: " + key + "\n";
            }
        }

        return text;
    }
}
