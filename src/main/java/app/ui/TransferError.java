package app.ui;

/**
 * A transfer failed on the far side. Travels as packet 1804.
 */
public class TransferError extends SerializableException {

    public TransferError() {
    }

    @Override
    public short getType() {
        return 1804;
    }
}
