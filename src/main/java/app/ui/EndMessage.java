/*
 * Reply with type code 5 and no body beyond the superclass header; dispatching it calls onComplete
 * on a ProgressListener4.
 */
package app.ui;

import java.nio.ByteBuffer;

public class EndMessage extends Reply {
    @Override
    public void dispatch(Object listener) {
        ((ProgressListener4) listener).onComplete();
    }

    @Override
    public byte getType() {
        return 5;
    }

    public EndMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * No-argument form, used by SignatureMessage.onComplete.
     */
    public EndMessage() {
    }
}
