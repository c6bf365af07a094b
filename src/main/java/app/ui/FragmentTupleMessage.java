package app.ui;

import java.nio.ByteBuffer;

/**
 * Message carrying a hash key, a short value, a fragment tuple and an
 * address entry.
 */
public class FragmentTupleMessage extends AbstractTransferMessage implements FragmentVisitor {
    private Key hashKey1;

    private short fragmentShort;

    private FragmentTuple fragmentTuple3;

    private AddressEntry persistedAddress4;

    /** The reply created by {@link #visitFragment()} */
    private FragmentAck fragmentAck;

    /**
     * Constructor.
     * 
     * @param hashKey1
     *            the hash key
     * @param short2
     *            the short value
     * @param fragmentTuple3
     *            the fragment tuple
     * @param persistedAddress4
     *            the address entry
     */
    public FragmentTupleMessage(Key hashKey1, short short2, FragmentTuple fragmentTuple3,
        AddressEntry persistedAddress4) {
        this.hashKey1 = hashKey1;
        fragmentShort = short2;
        this.fragmentTuple3 = fragmentTuple3;
        this.persistedAddress4 = persistedAddress4;
    }

    @Override
    public byte getType() {
        // Must match case 4 in MessageDecoder2.decodeMessage.
        return 4;
    }

    public Key getHashKey() {
        return hashKey1;
    }

    public short getFragmentShort() {
        return fragmentShort;
    }

    public FragmentTuple getFragmentTuple() {
        return fragmentTuple3;
    }

    @Override
    public final boolean isPriority() {
        return false;
    }

    /**
     * Called through FragmentAck.deliverTo when this message was sent as its own handler.
     */
    @Override
    public void visitFragment() {
        fragmentAck = new FragmentAck();
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    /**
     * Deserializes a new FragmentTupleMessage, even as a subclass type.
     * 
     * @param dbb
     *            The ByteBuffer to decode from
     */
    public FragmentTupleMessage(ByteBuffer dbb) {
        super(dbb);
        assert dbb != null;

        // The wire order differs from the constructor's argument order: tuple, hash key, address,
        // then the short. Each object field has a presence byte.
        boolean fragmentTuple3Exists = dbb.get() != 0;
        if (!fragmentTuple3Exists) {
            fragmentTuple3 = null;
        } else {
            fragmentTuple3 = FragmentTuple.readTuple(dbb);
        }

        boolean hashKey1Exists = dbb.get() != 0;
        if (!hashKey1Exists) {
            hashKey1 = null;
        } else {
            hashKey1 = Key.read(dbb);
        }

        boolean fragmentAddressExists = dbb.get() != 0;
        if (!fragmentAddressExists) {
            persistedAddress4 = null;
        } else {
            persistedAddress4 = AddressEntry.read(dbb);
        }

        // The short is always present. It has no presence byte and comes last.
        fragmentShort = Codec2.readShort(dbb);
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        // Must keep the order read by the decoding constructor. Moving the short ahead of the
        // objects would make every later field decode from the wrong bytes.
        if (fragmentTuple3 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            fragmentTuple3.toBytes(buffer);
        }
        if (hashKey1 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            hashKey1.toBytes(buffer);
        }
        if (persistedAddress4 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            persistedAddress4.toBytes(buffer);
        }
        Codec2.writeShort(fragmentShort, buffer);
    }

    @Override
    public String toString() {
        String _retStr = super.toString();
        _retStr += "\t\tfragmenttupel3: " + fragmentTuple3 + "\n";
        _retStr += "\t\thashkey1: " + hashKey1 + "\n";
        _retStr += "\t\tpersistedaddress4: " + persistedAddress4 + "\n";
        _retStr += "\t\tshort2: " + fragmentShort + "\n";
        return _retStr;
    }
}
