package app.ui;

/**
 * The storage bucket does not accept writes.
 */
public class BucketNotWritableException extends Exception {
}
