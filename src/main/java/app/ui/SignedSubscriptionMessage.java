/*
 * Signed request of type 8 that carries one Subscription between a start and an end Signature
 * marker. It acts as its own FlushHandler: a SubscribeAction reply calls flush, which stores a new
 * SubscribeAction. The wire form is three presence-prefixed fields in a fixed order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignedSubscriptionMessage extends AbstractMessage implements FlushHandler
{
    private Subscription subscription;
    private Signature startSignature;
    private Signature endSignature;
    /**
     * Set only by flush and never serialized.
     */
    private SubscribeAction subscribeAction;

    /**
     * sig must be non-null. One copy serves as both markers, so toBytes writes the same signature
     * twice.
     */
    public SignedSubscriptionMessage(final Subscription subscription, final Signature sig) {
        this.subscription = subscription;
        this.startSignature = sig.copy();
        this.endSignature = this.startSignature;
    }

    @Override
    public byte getType() {
        return 8;
    }

    @Override
    public final boolean isSigned() {
        return true;
    }

    @Override
    public void flush() {
        // Replaces any earlier action.
        this.subscribeAction = new SubscribeAction();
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
        return endSignature;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public SignedSubscriptionMessage(final ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // Reads the start marker, the subscription and the end marker, each after a presence byte
        // where 0 means null. This matches the order toBytes writes, and reordering either side
        // breaks the other.
        if (buf.get() == 0) {
            this.startSignature = null;
        } else {
            this.startSignature = Signature.read(buf);
        }
        if (buf.get() == 0) {
            this.subscription = null;
        } else {
            this.subscription = Subscription.read(buf);
        }
        if (buf.get() == 0) {
            this.endSignature = null;
        } else {
            this.endSignature = Signature.read(buf);
        }
    }

    @Override
    public void toBytes(final ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        if (this.startSignature == null) {
            buf.put((byte)0);
        } else {
            buf.put((byte)1);
            this.startSignature.toBytes(buf);
        }
        if (this.subscription == null) {
            buf.put((byte)0);
        } else {
            buf.put((byte)1);
            this.subscription.toBytes(buf);
        }
        if (this.endSignature == null) {
            buf.put((byte)0);
        } else {
            buf.put((byte)1);
            this.endSignature.toBytes(buf);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        // Prints one line per field, with the labels as they stand; a null field prints as null.
        s = String.valueOf(s) + "\t\taaaSignatureStartMarker: " + this.startSignature + "\n";
        s = String.valueOf(s) + "\t\tsubscription1: " + this.subscription + "\n";
        s = String.valueOf(s) + "\t\tzzzSignatureEndMarker: " + this.endSignature + "\n";
        return s;
    }
}
