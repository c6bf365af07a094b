/*
 * Immutable amount paired with a MeasureUnit, serialized as the eight-byte amount followed by the
 * unit's ordinal as an int.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Measure {

    private final long amount;

    private final MeasureUnit unit;

    public Measure(long amount, MeasureUnit unit) {
        this.amount = amount;
        this.unit = unit;
    }

    public static Measure read(ByteBuffer buffer) {
        long amount = buffer.getLong();
        int unitPos = buffer.getInt();
        // The ordinal indexes values(), so reordering the MeasureUnit constants changes how stored
        // data decodes, and an out-of-range ordinal throws ArrayIndexOutOfBoundsException.
        return new Measure(amount, MeasureUnit.values()[unitPos]);
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.putLong(amount);
        buffer.putInt(unit.ordinal());
    }

    @Override
    public String toString() {
        return new StringBuilder(Long.toString(amount)).append(" ").append(unit).toString();
    }

    public long getScaledAmount() {
        // For example, an amount of 3 with a factor of 1024 gives 3072; a product beyond the long
        // range wraps around.
        return amount * unit.getFactor();
    }
}
