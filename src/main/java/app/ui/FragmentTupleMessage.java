/*
 * Request message of type 4 that carries a key, a short, a fragment tuple and an address entry;
 * MessageDecoder2.decodeMessage builds it from a buffer whenever the type byte is 4. The
 * ByteBuffer constructor and toBytes must use the same field order: tuple, key, address, each
 * behind a one-byte presence flag, then the short. This order differs from the order of the
 * constructor's parameters. visitFragment creates a FragmentAck, the reply of type 5.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Message carrying a hash key, a short value, a fragment tuple and an
 * address entry.
 */
public class FragmentTupleMessage extends AbstractTransferMessage implements FragmentVisitor {
    private Key hashKey;

    private short fragmentShort;

    private FragmentTuple fragmentTuple;

    private AddressEntry persistedAddress;

    /** The reply created by {@link #visitFragment()} */
    private FragmentAck fragmentAck;

    /**
     * Constructor.
     * 
     * @param hashKey
     *            the hash key
     * @param fragmentShort
     *            the short value
     * @param fragmentTuple
     *            the fragment tuple
     * @param persistedAddress
     *            the address entry
     */
    public FragmentTupleMessage(Key hashKey, short fragmentShort, FragmentTuple fragmentTuple,
        AddressEntry persistedAddress) {
        this.hashKey = hashKey;
        this.fragmentShort = fragmentShort;
        this.fragmentTuple = fragmentTuple;
        this.persistedAddress = persistedAddress;
    }

    @Override
    public byte getType() {
        // Type byte 4 is what MessageDecoder2 maps back to this class, so changing it breaks
        // decoding.
        return 4;
    }

    public Key getHashKey() {
        return hashKey;
    }

    public short getFragmentShort() {
        return fragmentShort;
    }

    public FragmentTuple getFragmentTuple() {
        return fragmentTuple;
    }

    @Override
    public final boolean isPriority() {
        return false;
    }

    @Override
    public void visitFragment() {
        fragmentAck = new FragmentAck();
    }

    @Override
    public PartitionKey getPartitionKey() {
        // Returns the shared default partition key instead of one derived from the message's
        // fields.
        return PartitionKey.DEFAULT;
    }

    /**
     * Deserializes a new FragmentTupleMessage, even as a subclass type.
     * 
     * @param dbb
     *            The ByteBuffer to decode from
     */
    public FragmentTupleMessage(ByteBuffer dbb) {
        // The superclass reads its part of the buffer first, just as toBytes writes the superclass
        // part first, so both sides stay aligned.
        super(dbb);
        assert dbb != null;

        // Any nonzero flag byte means a tuple follows; zero leaves the field null, which matches
        // the 0 or 1 that toBytes writes.
        boolean fragmentTupleExists = dbb.get() != 0;
        if (!fragmentTupleExists) {
            fragmentTuple = null;
        } else {
            fragmentTuple = FragmentTuple.readTuple(dbb);
        }

        boolean hashKeyExists = dbb.get() != 0;
        if (!hashKeyExists) {
            hashKey = null;
        } else {
            hashKey = Key.read(dbb);
        }

        boolean fragmentAddressExists = dbb.get() != 0;
        if (!fragmentAddressExists) {
            persistedAddress = null;
        } else {
            persistedAddress = AddressEntry.read(dbb);
        }

        // The short is read last and has no presence flag because a primitive can't be null.
        fragmentShort = Codec2.readShort(dbb);
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        // Each nullable field gets a flag byte, 0 for null or 1 followed by its encoding; for
        // example, a null tuple, a null key and a present address give 0, 0, 1, the address bytes,
        // then the short.
        if (fragmentTuple == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            fragmentTuple.toBytes(buffer);
        }
        if (hashKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            hashKey.toBytes(buffer);
        }
        if (persistedAddress == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            persistedAddress.toBytes(buffer);
        }
        Codec2.writeShort(fragmentShort, buffer);
    }

    @Override
    public String toString() {
        String _retStr = super.toString();
        _retStr += "\t\tfragmenttupel3: " + fragmentTuple + "\n";
        _retStr += "\t\thashkey1: " + hashKey + "\n";
        _retStr += "\t\tpersistedaddress4: " + persistedAddress + "\n";
        _retStr += "\t\tshort2: " + fragmentShort + "\n";
        return _retStr;
    }
}
