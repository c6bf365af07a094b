package app.ui;

/**
 * The recycle bin could not be used.
 */
public class RecycleBinException extends Exception {
}
