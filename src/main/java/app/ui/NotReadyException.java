package app.ui;

/**
 *
 * This exception signals that a file cannot be changed while it is open or still needed.
 *
 */
public class NotReadyException extends Exception { }
