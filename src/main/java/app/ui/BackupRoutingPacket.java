/*
 * Request message with type code 30 that carries an optional backup list, an optional config
 * message, an optional label and two integers. Each optional field is framed by a presence byte, 0
 * for null and 1 before the encoded value, and the buffer constructor reads fields in exactly the
 * order toBytes writes them. Through DoubleListener it also accepts a dispatched NodeRatePacket
 * reply, which onValue keeps in pendingPacket.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BackupRoutingPacket extends BaseAttribute implements DoubleListener {
    private ConfigMessage routingLoginRequest;
    private BackupListAttribute backupFolderInfo;
    private String label;
    private int firstValue;
    private int secondValue;
    private NodeRatePacket pendingPacket;

    public BackupRoutingPacket(ConfigMessage routingLoginRequest, BackupListAttribute backupFolderInfo, String label, int firstValue, int secondValue) {
        this.routingLoginRequest = routingLoginRequest;
        this.backupFolderInfo = backupFolderInfo;
        this.label = label;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public byte getType() {
        return 30;
    }

    @Override
    public final boolean isResponse() {
        return false;
    }

    @Override
    public void onValue(NodeId nodeId, int index, double rate) {
        // Each call replaces the previous value, so only the most recent rate reply is kept.
        pendingPacket = new NodeRatePacket(nodeId, index, rate);
    }

    /** The machine's state as the login sends it (ConfigMessage). */
    public ConfigMessage getRoutingLoginRequest() {
        return routingLoginRequest;
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    /**
     * Decodes after the base header in the order backup list, two ints, config message, label;
     * this differs from the other constructor's parameter order and must stay in step with
     * toBytes.
     */
    public BackupRoutingPacket(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        // Any nonzero presence byte counts as present, though toBytes only ever writes 1.
        if (buffer.get() == 0) {
            backupFolderInfo = null;
        } else {
            // The nested message is decoded by the shared protocol serializer and then cast, so a
            // different message type at this position fails with ClassCastException.
            backupFolderInfo = (BackupListAttribute) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
        }
        firstValue = Codec2.readInt(buffer);
        secondValue = Codec2.readInt(buffer);
        if (buffer.get() == 0) {
            routingLoginRequest = null;
        } else {
            routingLoginRequest = (ConfigMessage) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
        }
        if (buffer.get() == 0) {
            label = null;
        } else {
            label = Codec2.readString(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (backupFolderInfo == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            backupFolderInfo.toBytes(buffer);
        }
        Codec2.writeInt(firstValue, buffer);
        Codec2.writeInt(secondValue, buffer);
        if (routingLoginRequest == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            routingLoginRequest.toBytes(buffer);
        }
        if (label == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            Codec2.writeString(label, buffer);
        }
    }

    @Override
    public String toString() {
        // Labels such as int4 are fixed text, so log output names the fields differently from this
        // class.
        String s = super.toString();
        String s1 = new StringBuilder(String.valueOf(s)).append("\t\tbackupfolderinfo2: ").append(
                backupFolderInfo).append("\n").toString();
        String s2 = new StringBuilder(String.valueOf(s1)).append("\t\tint4: ").append(firstValue).append(
                "\n").toString();
        String s3 = new StringBuilder(String.valueOf(s2)).append("\t\tint5: ").append(secondValue).append(
                "\n").toString();
        String s4 = new StringBuilder(String.valueOf(s3)).append("\t\troutingloginrequest1: ").append(
                routingLoginRequest).append("\n").toString();
        return new StringBuilder(String.valueOf(s4)).append("\t\tstring3: ").append(label).append(
                "\n").toString();
    }
}
