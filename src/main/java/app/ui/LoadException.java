package app.ui;

/**
 * The service has not finished loading yet.
 */
public class LoadException extends Exception {

    public LoadException() {
    }
}
