package app.ui;

import java.nio.ByteBuffer;

/**
 * Request to the DATAPROXY service on one handle of the link. With a target and payload it asks
 * the proxy to relay the bytes to that endpoint (no reply); without them it opens the handle, and
 * the proxy answers with a stream of AddressedBytes replies, one per datagram relayed to this
 * node. Fields mirror AddressedBytes: each behind a presence byte, in the order toBytes writes
 * them.
 */
public class DataProxyMessage extends Request2 implements RequestHandle {

    public static final byte DATAPROXY_TYPE = (byte) ServiceType.DATAPROXY.ordinal();

    private short handle;
    private Endpoint target;
    private byte[] payload;

    public DataProxyMessage(short handle, Endpoint target, byte[] payload) {
        this.handle = handle;
        this.target = target;
        this.payload = payload;
    }

    public DataProxyMessage(ByteBuffer buffer) {
        super(buffer);
        handle = Codec2.readShort(buffer);
        if (buffer.get() == 0) {
            payload = null;
        } else {
            payload = new byte[Codec2.readCount(buffer)];
            buffer.get(payload);
        }
        target = buffer.get() == 0 ? null : Endpoint.read(buffer);
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        Codec2.writeShort(handle, buffer);
        if (payload == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            Codec2.writeCount(payload.length, buffer);
            buffer.put(payload);
        }
        if (target == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            target.toBytes(buffer);
        }
    }

    /**
     * Reads a message of this service: 0 is this request, 1 the relayed bytes.
     */
    public static Message fromBuffer(ByteBuffer buffer) {
        switch (Message.peekType(buffer)) {
            case 0:
                return new DataProxyMessage(buffer);
            case 1:
                return new AddressedBytes(buffer);
            default:
                return MessageFactory.parse(buffer);
        }
    }

    @Override
    public Response2 deserializeLegacy(ByteBuffer buffer) {
        return (Reply) fromBuffer(buffer);
    }

    @Override
    public byte getType() {
        return 0;
    }

    @Override
    public byte getDelegateCode() {
        return DATAPROXY_TYPE;
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    /**
     * Only the request that opens the handle gets replies.
     */
    @Override
    public boolean isResponse() {
        return target == null;
    }

    public short getHandle() {
        return handle;
    }

    public Endpoint getTarget() {
        return target;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "DataProxyMessage[handle=" + handle + ", target=" + target + ", "
                + (payload == null ? 0 : payload.length) + " bytes]";
    }
}
