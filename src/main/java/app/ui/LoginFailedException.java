package app.ui;

/**
 * The login was refused; the message says why and is shown to the user.
 */
public class LoginFailedException extends Exception {

    public LoginFailedException(String message) {
        super(message);
    }
}
