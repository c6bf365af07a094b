package app.ui;

import java.nio.ByteBuffer;

/**
 * Request of type 30 asking for the subscription pairs, framed by a start and an end signature
 * marker like the other signed-marker requests. The PairsListPayload reply (31) is recorded
 * through applyPairs.
 */
public class PairsListUpdate extends AbstractMessage implements PairsListHandler {

    private Signature aaaSignatureStartMarker;
    private Signature zzzSignatureEndMarker;
    private PairsListPayload pairsPayload;

    public PairsListUpdate(Signature marker) {
        super();
        // When built here, both markers are the same object; when read from bytes, each is read
        // separately.
        aaaSignatureStartMarker = marker.copy();
        zzzSignatureEndMarker = aaaSignatureStartMarker;
    }

    @Override
    public byte getType() {
        return 30;
    }

    @Override
    public final boolean isSigned() {
        return true;
    }

    public void applyPairs(Subscription[] subscriptions) {
        // The reply payload is kept on this object; toBytes leaves it out.
        pairsPayload = new PairsListPayload(subscriptions);
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    /**
     * The end marker, which carries the signer's keys (read back, the start marker has none): its
     * primary key names the user whose subscriptions are asked for.
     */
    public Signature getSignature() {
        return zzzSignatureEndMarker;
    }

    public PairsListUpdate(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // Start marker, then end marker, each behind a presence byte, as toBytes writes them.
        if (buf.get() == 0) {
            this.aaaSignatureStartMarker = null;
        } else {
            this.aaaSignatureStartMarker = Signature.read(buf);
        }
        if (buf.get() == 0) {
            this.zzzSignatureEndMarker = null;
        } else {
            this.zzzSignatureEndMarker = Signature.read(buf);
        }
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        if (this.aaaSignatureStartMarker == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            this.aaaSignatureStartMarker.toBytes(buf);
        }
        if (this.zzzSignatureEndMarker == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            this.zzzSignatureEndMarker.toBytes(buf);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        s += "\t\taaaSignatureStartMarker: " + this.aaaSignatureStartMarker + "\n";
        s += "\t\tzzzSignatureEndMarker: " + this.zzzSignatureEndMarker + "\n";
        return s;
    }
}
