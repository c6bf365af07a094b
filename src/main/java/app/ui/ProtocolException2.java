/*
 * SerializableException subtype with record type 0x0965, built empty, with a message, or with a
 * message and a cause.
 */
package app.ui;

public class ProtocolException2 extends SerializableException {

    public ProtocolException2() {
    }

    public ProtocolException2 (String string) {
        super(string);
    }

    public ProtocolException2 (String string, Throwable cause) {
        super(string, cause);
    }

    public short getType() {
        return 0x0965;
    }
}
