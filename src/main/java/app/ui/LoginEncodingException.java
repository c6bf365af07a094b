package app.ui;

/**
 * The operation does not apply to this kind of node.
 */
public class LoginEncodingException extends UnsupportedOperationException {

    public LoginEncodingException() {
    }
}
