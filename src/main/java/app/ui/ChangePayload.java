package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply of type 15 to a ChangeUpdate, carrying the actions of one change to a ChangeHandler. The
 * request stays open, so each change arrives as one more of these.
 */
public class ChangePayload extends Reply {

    private Action[] actions;

    public ChangePayload(Action[] actions) {
        this.actions = actions;
    }

    /**
     * handler must be a ChangeHandler, or the cast throws ClassCastException.
     */
    @Override
    public void dispatch(Object handler) {
        ((ChangeHandler) handler).applyChange(actions);
    }

    @Override
    public byte getType() {
        return 15;
    }

    public ChangePayload(ByteBuffer buf) {
        super(buf);
        // A zero byte means a null array; otherwise a count follows, then that many actions.
        if (buf.get() != 0) {
            int count = Codec2.readCount(buf);
            this.actions = new Action[count];
            for (int i = 0; i < count; ++i) {
                this.actions[i] = Action.read(buf);
            }
        } else {
            this.actions = null;
        }
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        if (this.actions != null) {
            buf.put((byte) 1);
            Codec2.writeCount(this.actions.length, buf);
            for (Action action : this.actions) {
                action.toBytes(buf);
            }
        } else {
            buf.put((byte) 0);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        if (this.actions != null) {
            s += "\t\tAction[" + this.actions.length + "]:\n";
            for (Action action : this.actions) {
                s += "\t\t\tvar2: " + action + "\n";
            }
        }
        return s;
    }
}
