/*
 * Reply of type 17 whose dispatch hands an Action array, possibly null, to an ElementsHandler such
 * as ElementKeyUpdate. After the superclass part it is serialized as a presence byte, then a
 * Codec2 count and the actions in order when the array is non-null; decoding mirrors this exactly.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementsPayload extends Reply {

    private Action[] actions;

    public ElementsPayload(Action[] actions) {
        this.actions = actions;
    }

    @Override
    public void dispatch(Object handler) {
        ((ElementsHandler) handler).applyElements(actions);
    }

    @Override
    public byte getType() {
        return 17;
    }

    public ElementsPayload(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // The presence byte separates null from an empty array: null writes only 0, while an empty
        // array writes 1 and a count of 0.
        if (0 != buf.get()) {
            int count = Codec2.readCount(buf);
            this.actions = new Action[count];
            for (int n = 0; n < count; ++n) {
                this.actions[n] = Action.read(buf);
            }
        } else {
            this.actions = null;
        }
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        if (null != this.actions) {
            buf.put((byte) 1);
            Action[] items;
            Codec2.writeCount(this.actions.length, buf);
            int k;
            int length = (items = this.actions).length;
            for (k = 0; k < length; ++k) {
                Action action = items[k];
                action.toBytes(buf);
            }
        } else {
            buf.put((byte) 0);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        if (null != this.actions) {
            s += "\t\tAction[" + this.actions.length + "]:\n";
            Action[] items;
            int i = (items = this.actions).length;
            for (int n = 0; n < i; ++n) {
                Action action = items[n];
                // Every item is printed with the same var2 label, one line each.
                s = s + "\t\t\tvar2: " + action + "\n";
            }
        }
        return s;
    }

}
