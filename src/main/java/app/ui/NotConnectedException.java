package app.ui;

/**
 * Exception thrown if the client tries to perform an operation while disconnected.
 */
public class NotConnectedException extends ApplicationException {
    /**
     * Passes the "problem.NotConnected" bundle text to the String constructor.
     */
    public NotConnectedException() {
        this(Messages2.getString("problem.NotConnected"));
    }
    public NotConnectedException(final String msg) {
        super(msg);
    }
    public NotConnectedException(final Exception e) {
        super(e);
    }
}
