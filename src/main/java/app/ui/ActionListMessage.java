/*
 * Reply of type 7 that hands an array of Action objects to an ItemsHandler. Its wire form keeps a
 * null array apart from an empty one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ActionListMessage extends Reply
{
    /**
     * May be null; toBytes and the ByteBuffer constructor encode null as a single 0 byte.
     */
    private Action[] actions;

    public ActionListMessage(final Action[] act) {
        this.actions = act;
    }

    /**
     * The target must be an ItemsHandler, such as KeyedIntListMessage; a target of any other type
     * makes the cast throw ClassCastException.
     */
    @Override
    public void dispatch(final Object which) {
        ((ItemsHandler)which).applyItems(this.actions);
    }

    @Override
    public byte getType() {
        return 7;
    }

    public ActionListMessage(final ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // A nonzero presence byte means a Codec2 count follows and then that many Actions, read in
        // order; a zero byte gives null. An empty array round-trips as byte 1 followed by count 0.
        if (buf.get() != 0) {
            final int count;
            this.actions = new Action[count = Codec2.readCount(buf)];
            for (int i = 0; i < count; ++i) {
                final Action ref = Action.read(buf);
                this.actions[i] = ref;
            }
        } else {
            this.actions = null;
        }
    }

    @Override
    public void toBytes(final ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        if (this.actions != null) {
            buf.put((byte)1);
            Codec2.writeCount(this.actions.length, buf);
            final Action[] snapshot;
            final int length = (snapshot = this.actions).length;
            for (int i = 0; i < length; ++i) {
                final Action action = snapshot[i];
                action.toBytes(buf);
            }
        } else {
            buf.put((byte)0);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        if (this.actions != null) {
            s = String.valueOf(s) + "\t\tAction[" + this.actions.length + "]:\n";
            final Action[] snapshot;
            final int length = (snapshot = this.actions).length;
            for (int i = 0; i < length; ++i) {
                final Action action = snapshot[i];
                s = String.valueOf(s) + "\t\t\tvar2: " + action + "\n";
            }
            return s;
        }
        return s;
    }
}
