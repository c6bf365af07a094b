package app.ui;

/**
 * The file is not available on this machine.
 */
public class FileUnavailableException extends Exception {
}
