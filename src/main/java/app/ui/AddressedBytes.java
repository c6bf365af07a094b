/*
 * Builds, serializes and dispatches a reply that carries an optional byte payload and an optional
 * endpoint. The buffer constructor and toBytes mirror each other: after the superclass fields,
 * each field is a presence byte followed by its body, payload first (a count, then the raw bytes)
 * and address second. dispatch casts its environment to a DataProxyForwarder and hands it the
 * payload, with the address rebuilt as a socket endpoint.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply carrying an optional byte payload and an optional endpoint address.
 */
public class AddressedBytes extends Reply {
    private Endpoint address;
    private byte[] payload;

    public AddressedBytes(Endpoint endpoint, byte[] payload) {
        this.address = endpoint;
        this.payload = payload;
    }

    @Override
    public void dispatch(Object environment) {
        // The cast throws ClassCastException if dispatch is given any other kind of environment.
        DataProxyForwarder reader = (DataProxyForwarder) environment;

        // The forwarder takes a SocketEndpoint; the wire address is carried over by its IP bytes and port.
        SocketEndpoint source = address == null ? null
                : new SocketEndpoint(new HostAddress(ByteBuffer.wrap(address.getIpBytes())), address.getPort());
        reader.forward(source, payload);
    }

    @Override
    public byte getType() {
        return 1;
    }

    /**
     * Creates a new AddressedBytes instance.
     */
    public AddressedBytes(ByteBuffer readBuffer) {
        // The superclass fields come first, matching the order in which toBytes writes them.
        super(readBuffer);
        assert readBuffer != null;

        byte b = readBuffer.get();

        // Only zero means absent; any other value counts as present, although toBytes writes only
        // 0 or 1.
        if (b == 0) {
            payload = null;
        } else {
            // The count read by Codec2.readCount sizes the array, and exactly that many bytes are
            // then copied from the buffer.
            payload = new byte[Codec2.readCount(readBuffer)];
            readBuffer.get(payload);
        }

        b = readBuffer.get();

        if (b == 0) {
            address = null;
        } else {
            address = Endpoint.read(readBuffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer writeBuffer) {
        super.toBytes(writeBuffer);
        assert writeBuffer != null;

        if (payload == null) {
            writeBuffer.put((byte) 0);
        } else {
            writeBuffer.put((byte) 1);
            Codec2.writeCount(payload.length, writeBuffer);
            writeBuffer.put(payload);
        }

        if (address == null) {
            writeBuffer.put((byte) 0);
        } else {
            writeBuffer.put((byte) 1);
            address.toBytes(writeBuffer);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        // Concatenating a byte array prints its array identity, not its contents.
        s += "\t\tbyte1: " + payload + "\n";
        s += "\t\tsimpleaddress0: " + address + "\n";

        return s;
    }
}
