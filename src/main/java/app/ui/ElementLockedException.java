package app.ui;

/**
 * The element is locked and cannot be changed.
 */
public class ElementLockedException extends Exception {

    public ElementLockedException() {
    }
}
