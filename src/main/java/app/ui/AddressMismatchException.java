package app.ui;

/**
 * The two ping servers saw this machine under different external addresses, so no fixed public
 * address can be offered for direct connections.
 */
public class AddressMismatchException extends NotConnectedException {

    public AddressMismatchException(Endpoint seenByA, Endpoint seenByB) {
        super("External address differs: " + seenByA + " seen by A, " + seenByB + " seen by B");
    }
}
