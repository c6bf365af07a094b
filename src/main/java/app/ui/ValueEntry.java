package app.ui;

/**
 * A complete value stored in one piece.
 */
public class ValueEntry extends Entry2 {

    public ValueEntry(byte[] key, byte[] value, long previousOffset) {
        super(key, value, 0, previousOffset, true);
    }

    ValueEntry(byte[] key, byte[] value, int valueLength, long previousOffset) {
        super(key, value, valueLength, previousOffset, true);
    }

    @Override
    public byte getType() {
        return 2;
    }
}
