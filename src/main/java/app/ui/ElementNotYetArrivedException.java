/*
 * ElementException for a KeyPair that reports itself recoverable and shows a fixed Messages2 user
 * message.
 */
package app.ui;

public class ElementNotYetArrivedException extends ElementException {
    public ElementNotYetArrivedException(KeyPair ref) {
        super(ref);
    }

    @Override
    public boolean isRecoverable() {
        return true;
    }

    @Override
    public String getUserMessage() {
        return Messages2.getString("Error.ElementNotYetArrivedException.NotYetArrived");
    }
}
