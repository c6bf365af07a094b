package app.ui;

import java.nio.ByteBuffer;

/**
 * Message type 33. Dispatch passes fragment and flag to onFlag.
 */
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

    /**
     * flag comes first with no presence byte, then a presence byte and the fragment. toBytes must
     * write in the same order.
     */
    public FragmentArray2(ByteBuffer internalBbody) {
        super(internalBbody);
        assert internalBbody != null;
        flag = Codec2.readBoolean(internalBbody);
        {
            final boolean hasObject = internalBbody.get() != 0;
            if (hasObject) {
                fragment = FragmentArray.fromBytes(internalBbody);
            } else {
                fragment = null;
            }
        }
    }

    /**
     * fragment may be null. Only its presence byte is written then.
     */
    public void toBytes(ByteBuffer internalBbody) {
        super.toBytes(internalBbody);
        assert internalBbody != null;
        Codec2.writeBoolean(flag, internalBbody);
        if (fragment == null) {
            internalBbody.put((byte) 0);
        } else {
            internalBbody.put((byte) 1);
            fragment.toBytes(internalBbody);
        }
    }

    public String toString() {
        String toReturn = super.toString();
        toReturn += "\t\tboolean1: " + flag + "\n";
        toReturn += "\t\tfragmentarray0: " + fragment + "\n";
        return toReturn;
    }

}
