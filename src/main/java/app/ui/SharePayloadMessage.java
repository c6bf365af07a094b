/*
 * Empty reply of type 5 with no fields of its own; the parser maps type 5 here.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply payload created by a {@link BlockRequestMessage}.
 */
public class SharePayloadMessage extends Reply {

    public SharePayloadMessage() {
        super();
    }

    /**
     * Target must be a ReadyListener, such as BlockRequestMessage, or the cast throws
     * ClassCastException.
     */
    @Override
    public void dispatch(Object target) {
        ((ReadyListener) target).onReady();
    }

    @Override
    public byte getType() {
        return 5;
    }

    public SharePayloadMessage(final ByteBuffer in) {
        super(in);

        assert (in != null);

    }

    @Override
    public void toBytes(final ByteBuffer out) {
        super.toBytes(out);

        assert (out != null);

    }

    @Override
    public String toString() {
        String str = super.toString();

        return str;
    }
}
