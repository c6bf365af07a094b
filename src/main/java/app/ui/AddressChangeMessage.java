package app.ui;

import java.nio.ByteBuffer;

/**
 * Message carrying a new address of this node.
 *
 */
public class AddressChangeMessage extends Message {
    @Override
    public byte getType() {
        return AddressChangeMessage.MESSAGE_TYPE;
    }

    /** The new address of this node */
    private AddressEntry newAddress;

    public AddressChangeMessage(final Address newAddress) {
        super();
        // Keeps only the entry form of the address.
        this.newAddress = newAddress.toEntry();
    }

    public AddressChangeMessage(final ByteBuffer data) {
        super(data);
        assert data != null;
        // Reads the address after the base header. This must stay in the same order as toBytes.
        newAddress = AddressEntry.read(data);
    }

    /** {@inheritDoc} */
    public void toBytes(final ByteBuffer data) {
        super.toBytes(data);
        assert data != null;
        assert newAddress != null;
        newAddress.toBytes(data);
    }

    /** {@inheritDoc} */
    public String toString() {
        final String s = super.toString();
        return s + "\t\tnewAddress: " + newAddress + "\n";
    }

    /** Message type */
    public final static byte MESSAGE_TYPE = 0x51;
}
