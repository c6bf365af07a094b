/*
 * Signed request of type 10 that carries an array of Subscriptions between a start and an end
 * Signature marker. It acts as its own FlushAllHandler: a SubscriptionListAction reply calls
 * flushAll, which stores a new SubscriptionListAction. The wire form is the start marker, the
 * array and then the end marker, each behind a presence byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SubscriptionListMessage extends AbstractMessage implements FlushAllHandler
{
    /**
     * May be null. A null array and an empty array are encoded differently, and both survive a
     * round trip.
     */
    private Subscription[] subscriptions;
    private Signature startSignature;
    private Signature endSignature;
    private SubscriptionListAction subscriptionListAction;

    /**
     * sig must be non-null, and its single copy becomes both markers.
     */
    public SubscriptionListMessage(final Subscription[] subscriptions, final Signature sig) {
        this.subscriptions = subscriptions;
        this.startSignature = sig.copy();
        this.endSignature = this.startSignature;
    }

    @Override
    public byte getType() {
        return 10;
    }

    @Override
    public final boolean isSigned() {
        return true;
    }

    @Override
    public void flushAll() {
        // Overwrites any earlier action; this field is not part of the wire form.
        this.subscriptionListAction = new SubscriptionListAction();
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    /**
     * The end marker, which carries the signer's keys (read back, the start marker has none): its
     * primary key names the user whose subscriptions these are.
     */
    public Signature getSignature() {
        return endSignature;
    }

    public Subscription[] getSubscriptions() {
        return subscriptions;
    }

    public SubscriptionListMessage(final ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // Reads fields in exactly the order toBytes writes them: start marker, subscription array,
        // end marker.
        if (buf.get() == 0) {
            this.startSignature = null;
        } else {
            this.startSignature = Signature.read(buf);
        }
        // A nonzero presence byte is followed by a Codec2 count and then that many Subscriptions;
        // a zero byte gives null. An empty array comes back empty, from byte 1 and count 0.
        if (buf.get() != 0) {
            final int count;
            this.subscriptions = new Subscription[count = Codec2.readCount(buf)];
            for (int i = 0; i < count; ++i) {
                final Subscription ref = Subscription.read(buf);
                this.subscriptions[i] = ref;
            }
        } else {
            this.subscriptions = null;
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
        // Writes the presence byte, the count, and then each Subscription in array order, which is
        // the layout the ByteBuffer constructor expects.
        if (this.subscriptions != null) {
            buf.put((byte)1);
            Codec2.writeCount(this.subscriptions.length, buf);
            final Subscription[] snapshot;
            final int length = (snapshot = this.subscriptions).length;
            for (int i = 0; i < length; ++i) {
                final Subscription subscription = snapshot[i];
                subscription.toBytes(buf);
            }
        } else {
            buf.put((byte)0);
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
        s = String.valueOf(s) + "\t\taaaSignatureStartMarker: " + this.startSignature + "\n";
        // The array header and the per-element lines appear only when the array is non-null; the
        // two markers are always printed.
        if (this.subscriptions != null) {
            s = String.valueOf(s) + "\t\tSubscription[" + this.subscriptions.length + "]:\n";
            final Subscription[] snapshot;
            final int length = (snapshot = this.subscriptions).length;
            for (int i = 0; i < length; ++i) {
                final Subscription subscription = snapshot[i];
                s = String.valueOf(s) + "\t\t\tvar2: " + subscription + "\n";
            }
        }
        s = String.valueOf(s) + "\t\tzzzSignatureEndMarker: " + this.endSignature + "\n";
        return s;
    }
}
