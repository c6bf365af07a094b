/*
 * Per-side state of a relation, written as its ordinal in one byte, so reordering the constants
 * changes what stored bytes mean. isOpen covers UNDECIDED and DECLINES; isConnected covers WANTS,
 * CONNECTED and CONFIRMED.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum RelationState {
    CONFIRMED, CONNECTED, WANTS, UNDECIDED, DECLINES;

    public static RelationState read(ByteBuffer in) {
        int ordinal = in.get();
        RelationState[] states = values();
        // Rejects any byte outside 0 to 4 instead of indexing past the array.
        if (ordinal < 0 || ordinal >= states.length)
            throw new IllegalArgumentException("Unknown relation state: " + ordinal);
        return states[ordinal];
    }

    public void toBytes(ByteBuffer out) {
        out.put((byte) ordinal());
    }

    public boolean isOpen() {
        return this == UNDECIDED | this == DECLINES;
    }

    public boolean isConnected() {
        return this == WANTS | this == CONNECTED | this == CONFIRMED;
    }
}
