/*
 * Exception-style message type with no custom data, reporting type code 5800.
 */
package app.ui;

public class StatusMessage extends SerializableException {

    @Override
    public short getType() {
        return 5800;
    }

}
