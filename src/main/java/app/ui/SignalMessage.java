/*
 * Exception-style message type with no custom data, reporting type code 5803.
 */
package app.ui;

public class SignalMessage extends SerializableException {

    @Override
    public short getType() {
        return 5803;
    }

}
