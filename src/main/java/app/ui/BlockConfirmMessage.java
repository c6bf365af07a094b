/*
 * Block-proxy message of type 6, never urgent, carrying one optional PacketRecord confirmation
 * that is written as a presence byte followed by the record. Parsing happens in the ByteBuffer
 * constructor after the superclass has consumed its own data, and toBytes mirrors that order, so
 * the two must change together.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Message carrying a block confirmation.
 *
 */
public class BlockConfirmMessage extends BlockMessage implements StopListener {

    @Override
    public byte getType() {
        return 6;
    }

    @Override
    public final boolean isUrgent() {
        return false;
    }

    // internal attributes
    private PacketRecord confirmation;

    // for internal use only
    private ConfirmPayloadMessage payload;

    public void onStop() {
        // Each onStop call replaces the payload with a fresh ConfirmPayloadMessage, the reply
        // whose dispatch calls onStop on a StopListener such as this class.
        this.payload = new ConfirmPayloadMessage();
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    public BlockConfirmMessage(final ByteBuffer in) {
        super(in);

        assert (in != null);

        // read internal attributes
        // field "blockconfirmation1"
        byte blockconfirmation1Exists = in.get();
        // Zero means absent; any other byte value makes the parser read a PacketRecord, and
        // toBytes writes 1 for present.
        if (blockconfirmation1Exists == 0) {
            this.confirmation = null;
        } else {
            this.confirmation = PacketRecord.parse(in);
        }
    }

    @Override
    public void toBytes(final ByteBuffer out) {
        super.toBytes(out);

        assert (out != null);

        // write internal attributes
        // field "blockconfirmation1"
        if (this.confirmation == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.confirmation.toBytes(out);
        }
    }

    @Override
    public String toString() {
        String str = super.toString();
        str += "\t\tblockconfirmation1: " + this.confirmation + "\n";

        return str;
    }
}
