/*
 * A SerializableException whose getType reports 2403, with an optional message passed up to the
 * superclass.
 */
package app.ui;

@SuppressWarnings("serial")
public class ErrorMessage extends SerializableException {
    public ErrorMessage(final String message) {
        super(message);
    }
    public ErrorMessage() {
        super();
    }
    @Override
    public short getType() {
        return 2403;
    }
}
