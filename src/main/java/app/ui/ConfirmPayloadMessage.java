/*
 * Empty reply of type 7 with no fields of its own; the parser maps type 7 here.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply payload created by a {@link BlockConfirmMessage}.
 */
public class ConfirmPayloadMessage extends Reply {

    public ConfirmPayloadMessage() {
        super();
    }

    /**
     * Target must be a StopListener, such as BlockConfirmMessage, or the cast throws
     * ClassCastException.
     */
    @Override
    public void dispatch(Object target) {
        ((StopListener) target).onStop();
    }

    @Override
    public byte getType() {
        return 7;
    }

    public ConfirmPayloadMessage(final ByteBuffer in) {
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
