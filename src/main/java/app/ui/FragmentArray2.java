/*
 * A Reply that carries a FragmentArray and a boolean flag; dispatch hands both to a
 * FlagListener2's onFlag. On the wire the flag comes first, then a presence byte and the fragment
 * if present, even though the fields are declared fragment first.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FragmentArray2 extends Reply {
    private FragmentArray fragment;
    private boolean flag;

    public FragmentArray2(final FragmentArray fragment, final boolean flag) {
        this.fragment = fragment;
        this.flag = flag;
    }

    public void dispatch(final Object protocolCallbacks) {
        ((FlagListener2) protocolCallbacks).onFlag(fragment, flag);
    }

    public byte getType() {
        return 33;
    }

    public FragmentArray2(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        // The flag must be read before the fragment's presence byte to mirror toBytes.
        flag = Codec2.readBoolean(buffer);
        {
            // A zero byte leaves fragment null; any other value reads one FragmentArray.
            final boolean hasObject = buffer.get() != 0;
            if (hasObject) {
                fragment = FragmentArray.fromBytes(buffer);
            } else {
                fragment = null;
            }
        }
    }

    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        Codec2.writeBoolean(flag, buffer);
        if (fragment == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            fragment.toBytes(buffer);
        }
    }

    public String toString() {
        String toReturn = super.toString();
        toReturn += "\t\tboolean1: " + flag + "\n";
        toReturn += "\t\tfragmentarray0: " + fragment + "\n";
        return toReturn;
    }

}
