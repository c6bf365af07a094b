/*
 * A checked exception that carries an optional message and no other state.
 */
package app.ui;

@SuppressWarnings("serial")
public class AppException extends Exception {
    public AppException(final String msg) {
        super(msg);
    }
    public AppException() {
        super();
    }
}
