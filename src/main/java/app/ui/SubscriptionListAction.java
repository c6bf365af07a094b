/*
 * Reply of type 11 with no fields of its own. Dispatching it to a FlushAllHandler, such as
 * SubscriptionListMessage, calls flushAll; a target of any other type throws ClassCastException.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SubscriptionListAction extends Reply
{
    public SubscriptionListAction() {
    }

    @Override
    public void dispatch(final Object which) {
        ((FlushAllHandler)which).flushAll();
    }

    @Override
    public byte getType() {
        return 11;
    }

    public SubscriptionListAction(final ByteBuffer buf) {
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
