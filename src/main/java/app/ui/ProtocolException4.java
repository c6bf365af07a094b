package app.ui;

public class ProtocolException4 extends SerializableException {

    /**
     * Creates a new ProtocolException with no detail message.
     */
    public ProtocolException4() {
    }

    /**
     * Creates a new ProtocolException with the given detail message.
     *
     * @param message The detail message.
     */
    public ProtocolException4(String message) {
        // All message constructors end in the three-argument form.
        this(message, null);
    }

    /**
     * Creates a new ProtocolException with the given detail message and cause.
     *
     * @param message The detail message.
     * @param cause   The cause.
     */
    public ProtocolException4(String message, Exception cause) {
        super(message, false, cause);
    }

    /**
     * This method retrieves the type of the SerializableException
     */
    @Override
    public short getType() {
        // Type code 5807.
        return 5807;
    }

}
