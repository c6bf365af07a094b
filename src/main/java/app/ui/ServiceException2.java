package app.ui;

/**
 * An element's keys are inconsistent or it cannot be read with the keys at hand.
 */
public class ServiceException2 extends Exception {

    public ServiceException2(String message) {
        super(message);
    }

    public ServiceException2(Throwable cause) {
        super(cause);
    }
}
