package app.ui;

/**
 *
 * This exception signals that the file is invalid: for example, cached data has been replaced by a copy.
 *
 */
public class InvalidFileException extends Exception { }
