package app.ui;

/**
 * The account is not a cloud account.
 */
public class CloudException extends Exception {

    public CloudException() {
    }
}
