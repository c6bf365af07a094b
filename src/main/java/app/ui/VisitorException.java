package app.ui;

/**
 * A visitor stopped the walk with an error.
 */
public class VisitorException extends Exception {
}
