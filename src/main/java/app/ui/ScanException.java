package app.ui;

/**
 * Scanning a segment failed.
 */
public class ScanException extends Exception {
}
