/*
 * Permanent ElementException with its own type code and a fixed Messages2 user message, built with
 * or without a KeyPair.
 */
package app.ui;

public class ElementNeverExistedException extends ElementException {
    public ElementNeverExistedException(KeyPair ref) {
        super(ref);
    }

    public ElementNeverExistedException() {
    }

    @Override
    public short getType() {
        return 1801;
    }

    @Override
    public boolean isPermanent() {
        return true;
    }

    @Override
    public String getUserMessage() {
        return Messages2.getString("Error.ElementNeverExistedException.NeverExisted");
    }
}
