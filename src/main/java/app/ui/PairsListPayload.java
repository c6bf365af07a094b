package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply of type 31 to a PairsListUpdate, carrying a subscription array to a PairsListHandler.
 */
public class PairsListPayload extends Reply {

    private Subscription[] subscriptions;

    public PairsListPayload(Subscription[] subscriptions) {
        this.subscriptions = subscriptions;
    }

    /**
     * handler must be a PairsListHandler, or the cast throws ClassCastException.
     */
    @Override
    public void dispatch(Object handler) {
        ((PairsListHandler) handler).applyPairs(subscriptions);
    }

    @Override
    public byte getType() {
        return 31;
    }

    public PairsListPayload(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // A zero byte means a null array; otherwise a count follows, then that many subscriptions.
        if (buf.get() != 0) {
            int count = Codec2.readCount(buf);
            this.subscriptions = new Subscription[count];
            for (int i = 0; i < count; ++i) {
                this.subscriptions[i] = Subscription.read(buf);
            }
        } else {
            this.subscriptions = null;
        }
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        if (this.subscriptions != null) {
            buf.put((byte) 1);
            Codec2.writeCount(this.subscriptions.length, buf);
            for (Subscription subscription : this.subscriptions) {
                subscription.toBytes(buf);
            }
        } else {
            buf.put((byte) 0);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        if (this.subscriptions != null) {
            s += "\t\tSubscription[" + this.subscriptions.length + "]:\n";
            for (Subscription subscription : this.subscriptions) {
                s += "\t\t\tvar2: " + subscription + "\n";
            }
        }
        return s;
    }
}
