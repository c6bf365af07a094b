/*
 * Carries one boolean as a Reply of type 17. The ByteBuffer constructor reads it after the
 * superclass header, toBytes writes it after that header, and dispatch hands it to a
 * FlagListener's setActive.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BooleanMessage2 extends Reply {
    private boolean value;

    public BooleanMessage2(boolean value) {
        this.value = value;
    }

    @Override
    public void dispatch(Object handler) {
        ((FlagListener) handler).setActive(value);
    }

    @Override
    public byte getType() {
        return 17;
    }

    public BooleanMessage2(ByteBuffer in) {
        super(in);
        assert in != null;
        // The read order must match toBytes: the superclass fields first, then this boolean.
        value = Codec2.readBoolean(in);

    }

    @Override
    public void toBytes(ByteBuffer b) {
        super.toBytes(b);
        assert b != null;
        Codec2.writeBoolean(value, b);

    }

    @Override
    public String toString() {
        String s = super.toString();
        s += "\t\tboolean0: " + value + "\n";
        return s;
    }
}
