package app.ui;

/**
 * The element to be created exists already.
 */
public class ExistingElementException extends Exception {
}
