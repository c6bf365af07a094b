/*
 * Reply of type 9 with no fields of its own. Dispatching it to a FlushHandler, such as
 * SignedSubscriptionMessage, calls flush; a target of any other type throws ClassCastException.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SubscribeAction extends Reply
{
    public SubscribeAction() {
    }

    @Override
    public void dispatch(final Object which) {
        ((FlushHandler)which).flush();
    }

    @Override
    public byte getType() {
        return 9;
    }

    public SubscribeAction(final ByteBuffer buf) {
        super(buf);
        assert buf != null;
    }

    @Override
    public void toBytes(final ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
