/*
 * Signed request of type 0, built by PairSender.sendIntPair, carrying a Subscription framed by a
 * start and an end signature marker. When built locally, both marker fields refer to the single
 * object returned by marker.copy(). The wire form is three presence-gated fields in the order
 * start marker, subscription, end marker; the ByteBuffer constructor and toBytes follow that
 * order. A reply's two ints come in through setIntPair and are held in intPairPayload, which is
 * not serialized.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SubscriptionUpdate extends AbstractMessage
        implements IntPairHandler {

    private Signature aaaSignatureStartMarker;
    private Signature zzzSignatureEndMarker;
    private Subscription subscription;
    private IntPairPayload intPairPayload;

    public SubscriptionUpdate(Subscription subscription, Signature marker) {
        super();
        this.subscription = subscription;
        aaaSignatureStartMarker = marker.copy();
        zzzSignatureEndMarker = aaaSignatureStartMarker;
    }

    @Override
    public byte getType() {
        return 0;
    }

    @Override
    public final boolean isSigned() {
        // Returns true, unlike IndexedActionsUpdate and the element key updates, which report
        // false.
        return true;
    }

    public void setIntPair(int int0, int int1) {
        intPairPayload = new IntPairPayload(int0, int1);
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    /**
     * The end marker, which carries the signer's keys (read back, the start marker has none): its
     * primary key names the user who subscribes.
     */
    public Signature getSignature() {
        return zzzSignatureEndMarker;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public SubscriptionUpdate(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // There are three independent presence bytes: a zero leaves that field null, and any other
        // value reads it.
        byte startPresent = buf.get();
        if (0 == startPresent) {
            this.aaaSignatureStartMarker = null;
        } else {
            this.aaaSignatureStartMarker = Signature.read(buf);
        }
        byte subscriptionPresent = buf.get();
        if (0 == subscriptionPresent) {
            this.subscription = null;
        } else {
            // The subscription is read between the markers, so toBytes must write it in the same
            // middle slot.
            this.subscription = Subscription.read(buf);
        }
        byte endPresent = buf.get();
        if (0 == endPresent) {
            this.zzzSignatureEndMarker = null;
        } else {
            this.zzzSignatureEndMarker = Signature.read(buf);
        }
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        if (null == this.aaaSignatureStartMarker) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            this.aaaSignatureStartMarker.toBytes(buf);
        }
        if (null == this.subscription) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            this.subscription.toBytes(buf);
        }
        if (null == this.zzzSignatureEndMarker) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            this.zzzSignatureEndMarker.toBytes(buf);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        // The labels keep the field names' prefixes, so the start and end markers stay
        // distinguishable in the dump.
        s += "\t\taaaSignatureStartMarker: " + this.aaaSignatureStartMarker + "\n";
        s += "\t\tsubscription1: " + this.subscription + "\n";
        s += "\t\tzzzSignatureEndMarker: " + this.zzzSignatureEndMarker + "\n";
        return s;
    }

}
