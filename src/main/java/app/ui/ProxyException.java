package app.ui;

/**
 * No peer answered the request through the overlay.
 */
public class ProxyException extends Exception {

    public ProxyException() {
    }
}
