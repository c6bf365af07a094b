package app.ui;

/**
 * The element is being changed by other work right now.
 */
public class ElementBusyException extends Exception {

    public ElementBusyException() {
    }
}
