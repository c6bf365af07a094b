/*
 * Reply of type code 23 that carries a short key range, an int slot and an array of UsageQuantum.
 * dispatch passes all three to a UsageStartVisitor, whose handleUsage in UsageRecord builds a new
 * UsageBlock from them. After the superclass fields, the wire form is the slot, a presence byte
 * and the key range, then a presence byte, a count and each quantum. A null field is written as a
 * single 0 byte.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UsageBlock extends Reply {


    private ShortRange keyRange;
    
    private int slot;
    
    private UsageQuantum quanta[];

    public UsageBlock(ShortRange keyRange, int slot, UsageQuantum quanta[]) {
        this.keyRange = keyRange;
        this.slot = slot;
        this.quanta = quanta;
    }

    @Override
    public void dispatch(Object visitor) {
        ((UsageStartVisitor) visitor).handleUsage(keyRange, slot, quanta);
    }

    public byte getType() {
        return 23;
    }

    public UsageBlock(ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert (byteBuffer != null);

        // The read order must match toBytes: slot, then key range, then quanta.
        slot = Codec2.readInt(byteBuffer);
        if (byteBuffer.get() == 0)
            keyRange = null;
        else
            keyRange = (ShortRange) CompositeSerializer.DEFAULT.getProtocolSerializer().readFrom(byteBuffer);
        if (byteBuffer.get() != 0) {
            int count_quanta;
            count_quanta = Codec2.readCount(byteBuffer);
            // Rejecting a count above the remaining bytes before allocation keeps a corrupt count
            // from sizing a huge array.
            if (count_quanta < 0 || count_quanta > byteBuffer.remaining()) {
                throw new BufferUnderflowException();
            }
            quanta = new UsageQuantum[count_quanta];
            for (int j = 0; j < count_quanta; j++) {
                quanta[j] = UsageQuantum.read(byteBuffer);
            }

        } else {
            quanta = null;
        }
    }

    public void toBytes(ByteBuffer byteBuffer) {
        super.toBytes(byteBuffer);
        assert (byteBuffer != null);

        Codec2.writeInt(slot, byteBuffer);
        if (keyRange == null) {
            byteBuffer.put((byte) 0);
        } else {
            byteBuffer.put((byte) 1);
            keyRange.toBytes(byteBuffer);
        }
        // An empty array still writes 1 and a zero count, so it reads back as an empty array
        // rather than null.
        if (quanta != null) {
            byteBuffer.put((byte) 1);
            Codec2.writeCount(quanta.length, byteBuffer);
            UsageQuantum array[] = quanta;
            int length = array.length;
            for (int i = 0; i < length; i++) {
                UsageQuantum usageQuantum = array[i];
                usageQuantum.toBytes(byteBuffer);
            }

        } else {
            byteBuffer.put((byte) 0);
        }
    }

    public String toString() {
        String value = super.toString();
        value = (new StringBuilder(String.valueOf(value))).append("\t\tint1: ").append(slot)
                .append("\n").toString();
        value = (new StringBuilder(String.valueOf(value)))
                .append("\t\tkeyrange0: ").append(keyRange).append("\n").toString();
        // Each quantum goes on its own line, one indent level deeper than the header.
        if (quanta != null) {
            value = (new StringBuilder(String.valueOf(value))).append("\t\tUsageQuantum[").append(
                    quanta.length).append("]:\n").toString();
            UsageQuantum array[] = quanta;
            int length = array.length;
            for (int i = 0; i < length; i++) {
                UsageQuantum quantum = array[i];
                value = (new StringBuilder(String.valueOf(value))).append("\t\t\tvar2: ")
                        .append(quantum).append("\n").toString();
            }

        }
        return value;
    }

}
