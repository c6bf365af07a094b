/*
 * A stateless SerializableException whose getType reports 2407.
 */
package app.ui;

public class ItemListMessage extends SerializableException {
    @Override
    public short getType() {
        return 2407;
    }
}
