/*
 * Reply of type 1 that returns two ints to an IntPairHandler via setIntPair. The pair follows the
 * superclass part as two Codec2 ints, with no presence byte, so both are always written and read.
 */
package app.ui;

import java.nio.ByteBuffer;

public class IntPairPayload extends Reply {

    private int int0, int1;

    public IntPairPayload(int int0, int int1) {
        this.int0 = int0;
        this.int1 = int1;
    }

    @Override
    public void dispatch(Object handler) {
        ((IntPairHandler) handler).setIntPair(int0, int1);
    }

    @Override
    public byte getType() {
        return 1;
    }

    public IntPairPayload(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // Order matters: int0 is read first and int1 second, exactly as toBytes writes them.
        this.int0 = Codec2.readInt(buf);
        this.int1 = Codec2.readInt(buf);
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        Codec2.writeInt(this.int0, buf);
        Codec2.writeInt(this.int1, buf);
    }

    @Override
    public String toString() {
        String s = super.toString();
        s += "\t\tint0: " + this.int0 + "\n";
        s += "\t\tint1: " + this.int1 + "\n";
        return s;
    }

}
