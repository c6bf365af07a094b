/*
 * Exception-style message type whose only behaviour is reporting type code 5804.
 */
package app.ui;

public class AckMessage extends SerializableException {

    @Override
    public short getType() {
        return 5804;
    }

}
