/*
 * ElementException for a KeyPair, optionally with a cause, that shows a fixed Messages2 user
 * message.
 */
package app.ui;

public class ElementReceptionFailedException extends ElementException {
// --------------------------- CONSTRUCTORS ---------------------------

    public ElementReceptionFailedException(KeyPair ref) {
        super(ref);
    }

    public ElementReceptionFailedException(KeyPair ref, Throwable cause) {
        super(ref, cause);
    }

    @Override
    public boolean isRecoverable() {
        // Recoverable unless the cause is an Error; with no cause, getCause is null and the result
        // is true.
        return !(getCause() instanceof Error);
    }

    @Override
    public String getUserMessage() {
        return Messages2.getString("Error.ElementReceptionFailedException.NoConnection");
    }
}
